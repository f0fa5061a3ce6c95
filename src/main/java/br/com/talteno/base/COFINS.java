/*
 * Marks the COFINS data of an NF-e item.
 */
package br.com.talteno.base;

/**
 * Contribuição COFINS de um item da NF-e.
 */
public interface COFINS {

}

/*
 * Marks the IPI data of an NF-e item.
 */
package br.com.talteno.base;

/**
 * Imposto IPI de um item da NF-e.
 */
public interface IPI {

}

/*
 * Marks the PIS data of an NF-e item.
 */
package br.com.talteno.base;

/**
 * Contribuição PIS de um item da NF-e.
 */
public interface PIS {

}

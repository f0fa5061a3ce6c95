/*
 * Marks the ICMS data of an NF-e item.
 */
package br.com.talteno.base;

/**
 * Imposto ICMS de um item da NF-e.
 */
public interface ICMSExt {

}

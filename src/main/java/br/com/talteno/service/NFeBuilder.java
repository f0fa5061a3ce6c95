/*
 * Builds an NFe of type T from data that the implementation holds.
 */
package br.com.talteno.service;

import br.com.talteno.base.NFe;

/**
 * Generic interface for creating a {@link NFe} from data 
 * provided by an external application.
 * 
 * @param <T>
 */
public interface NFeBuilder <T extends NFe> {

	T create();
	
}

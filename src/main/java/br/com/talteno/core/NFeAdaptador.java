package br.com.talteno.core;

import br.com.talteno.base.NFe;

/**
 * Adaptador de NFe.
 */
public interface NFeAdaptador<P extends NFe, X> {

	/**
	 * This method should adapt a NFe entity to
	 * generate a correspondent object to be transfered between different parts.
	 * 
	 * @param nfe
	 */
    X criaNFeParaTransferir(P nfe);
    
}

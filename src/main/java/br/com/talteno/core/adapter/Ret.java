/*
 * Contract for turning a SEFAZ return object for an emitente into a typed AbstractRet.
 */
package br.com.talteno.core.adapter;

import br.com.talteno.core.AbstractRet;
import br.com.talteno.core.Emitente;

/**
 * <p>Interface para adaptadores do Ret.</p>
 * 
 *
 * @param <R>
 */
public interface Ret<R extends AbstractRet> {
	
	R converte(Emitente emitente, Object retXmlObj);
	
}

package br.com.talteno.core.adapter;

import br.com.talteno.base.NFe;
import br.com.talteno.core.RetConsSitNFe;

/**
 * Faz a conversão entre o retorno em XML da SEFAZ 
 * e uma resposta de consulta situação atual a nota fiscal no JNFe.
 *
 */
public interface ConSitNFeAdapter<T> extends Ret<RetConsSitNFe> {
	
	/**
	 * Gera string para envio em consulta de situação atual da NFe.
	 * 
	 * @param nfe 
	 * @throws Exception 
	 */
	T newConSitNFe(NFe nfe) throws Exception;
	
}

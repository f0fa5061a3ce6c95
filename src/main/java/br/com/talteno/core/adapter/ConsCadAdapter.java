/*
 * Contract for the taxpayer registry query (consCad): builds the request for a partner and turns
 * the reply into a RetConsCad.
 */
package br.com.talteno.core.adapter;

import br.com.talteno.core.RetConsCad;

import org.helianto.partner.Partner;

/**
 * Faz a conversão entre o retorno em XML da SEFAZ 
 * e uma resposta de consulta ao cadastro de contribuintes no JNFe.
 *
 */
public interface ConsCadAdapter<T> extends Ret<RetConsCad> {

	/**
	 * Gera o pedido de consulta ao cadastro do parceiro.
	 * 
	 * @param partner
	 * @throws Exception
	 */
	T newConsCad(Partner partner) throws Exception;

}

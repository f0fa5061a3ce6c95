package br.com.talteno.core.adapter;

import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetCancNFe;

/**
 * Faz a conversão entre o retorno em XML da SEFAZ 
 * e uma resposta de cancelamento da nota fiscal no JNFe.
 *
 */
public interface CancNFeAdapter<T> extends Ret<RetCancNFe> {

	/**
	 * Retorna uma string para envio de pedido de cancelamento de NFe.
	 * 
	 * @param protNFe protocolo de uso
	 * @param justificativa
	 * @throws Exception
	 */
	T newCancNFe(ProtNFe protNFe, String justificativa)	throws Exception;

}

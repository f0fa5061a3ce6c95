package br.com.talteno.core.adapter;

import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.RetConsReciNFe;

/**
 * Faz a conversão entre o retorno em XML da SEFAZ 
 * e uma resposta de consulta situação de processamento do lote no JNFe.
 * 
 */
public interface ConsReciNFeAdaptador<T> extends Ret<RetConsReciNFe> {

	/**
	 * Gera uma string para envio de consulta do resultado do processamento do lote de NFe.
	 * 
	 * @param envNFe 
	 * @throws Exception 
	 */
	T newConsReciNFe(EnvNFe envNFe) throws Exception;	
	
}

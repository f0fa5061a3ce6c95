package br.com.talteno.core.adapter;

import br.com.talteno.base.TpAmb;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.RetConsStatServ;

/**
 * Faz a conversão entre o retorno em XML da SEFAZ 
 * e uma resposta de status do serviço no JNFe.
 * 
 */
public interface ConsStatServAdaptador<T> extends Ret<RetConsStatServ> {

	/**
	 * Retorna uma string para solicitar uma consultar status do serviço.
	 * 
	 * @param emitente
	 * @param tpAmb
	 * @throws Exception
	 */
	T newConsStatServ(Emitente emitente, TpAmb tpAmb)
			throws Exception;
	
}

package br.com.talteno.core.adapter;

import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.RetInutNFe;
import br.com.talteno.core.ServicoWeb;

/**
 * Faz a conversão entre o retorno em XML da SEFAZ 
 * e uma resposta de inutilização de uma faixa de nfes no JNFe.
 *
 */
public interface InutNFeAdaptador<T> extends Ret<RetInutNFe> {

	/**
	 * Converte a solicitação de inutilização de uma faixa de nfe no JNFe.
	 * 
	 * @param servicoWeb
	 * @param nfSerie
	 * @param nNFIni
	 * @param nNFFin
	 * @param ano
	 * @param justificativa
	 * @throws Exception
	 */
	T newInutNFe(ServicoWeb servicoWeb,	JNFeSerie nfSerie, int nNFIni,
			int nNFFin, int ano, String justificativa) throws Exception;

}

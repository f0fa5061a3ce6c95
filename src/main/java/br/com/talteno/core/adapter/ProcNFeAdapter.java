package br.com.talteno.core.adapter;

import br.com.talteno.core.ProtNFe;

/**
 * Interface para adaptadores do procNFe.
 * 
 */
public interface ProcNFeAdapter {

	/**
	 * Retorna um procNFe válido com base no retorno da SEFAZ.
	 * 
	 * @param protNFe
	 * @throws Exception
	 */
	String newNFeProc(ProtNFe protNFe) throws Exception;

}

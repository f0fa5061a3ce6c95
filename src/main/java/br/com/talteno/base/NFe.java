/*
 * What the services need of a note, whatever its implementation: validation before sending,
 * its keys, environment, situation and e-mail.
 */
package br.com.talteno.base;

/**
 * Nota fiscal eletrônica.
 */
public interface NFe {

	/**
	 * Verdadeiro se o código numérico (cNF) é válido.
	 */
	boolean isCodigoNumericoValido();

	/**
	 * Verdadeiro se o número do documento fiscal (nNF) é válido.
	 */
	boolean isNumeroDocumentoFiscalValido();

	long getCNF();

	char getTpAmb();

	char getSitNFe();

	void setSitNFe(char sitNFe);

	String getEmail();

	String getChNFe();

}

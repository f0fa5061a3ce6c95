/*
 * Builds the batch request (enviNFe) of a batch of notes; E is the batch, D the document built.
 */
package br.com.talteno.base.adapter;

/**
 * Adaptador do lote de envio.
 */
public interface EnviNFeAdaptador<E, D> {

	/**
	 * Cria o documento de envio do lote.
	 * 
	 * @param envNFe
	 */
	D newEnviNFe(E envNFe);

}

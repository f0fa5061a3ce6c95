/*
 * Reply to a cancellation request (retCancNFe), stored as a reply row of type "C": the access key
 * of the cancelled note; the cancellation protocol is the inherited protocol number.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Retorno do cancelamento de NF-e.
 */
@Entity
@DiscriminatorValue("C")
public class RetCancNFe extends AbstractRetProt {

	private static final long serialVersionUID = 1L;

	private String chNFe;

	/**
	 * Default constructor.
	 */
	public RetCancNFe() {
		super();
	}

	/**
	 * Emitente constructor.
	 * 
	 * @param emitente
	 */
	public RetCancNFe(Emitente emitente) {
		super();
		setEmitente(emitente);
	}

	/**
	 * Chave de acesso da NF-e.
	 */
	@Column(length=44)
	public String getChNFe() {
		return chNFe;
	}

	public void setChNFe(String chNFe) {
		this.chNFe = chNFe;
	}

}

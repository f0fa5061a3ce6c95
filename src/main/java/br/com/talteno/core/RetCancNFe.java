/*
 * Reply to a cancellation request (retCancNFe), stored as a reply row of type "C": the access key
 * of the cancelled note and the signed cancNFe that was sent, for procCancNFe; the cancellation
 * protocol is the inherited protocol number.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * Retorno do cancelamento de NF-e.
 */
@Entity
@DiscriminatorValue("C")
public class RetCancNFe extends AbstractRetProt {

	private static final long serialVersionUID = 1L;

	private String chNFe;

	private String xmlCancNFe;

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

	/**
	 * Pedido de cancelamento (cancNFe) assinado, sem a declaração XML.
	 */
	@Lob
	public String getXmlCancNFe() {
		return xmlCancNFe;
	}

	public void setXmlCancNFe(String xmlCancNFe) {
		this.xmlCancNFe = xmlCancNFe;
	}

}

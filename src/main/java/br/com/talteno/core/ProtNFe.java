/*
 * Protocol of one NF-e, as returned inside a receipt query reply (protNFe), stored as a reply row
 * of type "P". It belongs to the RetConsReciNFe that carried it and keeps the access key and the
 * digest value sent back by the web service.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * Protocolo de uma NF-e.
 */
@Entity
@DiscriminatorValue("P")
public class ProtNFe extends AbstractRetProt {

	private static final long serialVersionUID = 1L;

	private RetConsReciNFe retConsReciNFe;

	private String chNFe;

	private byte[] digVal;

	/**
	 * Default constructor.
	 */
	public ProtNFe() {
		super();
	}

	/**
	 * Emitente constructor.
	 * 
	 * @param emitente
	 */
	public ProtNFe(Emitente emitente) {
		super();
		setEmitente(emitente);
	}

	/**
	 * Retorno da consulta ao recibo que trouxe este protocolo.
	 */
	@ManyToOne
	@JoinColumn(name="retConsReciNFeId", nullable=true)
	public RetConsReciNFe getRetConsReciNFe() {
		return retConsReciNFe;
	}

	public void setRetConsReciNFe(RetConsReciNFe retConsReciNFe) {
		this.retConsReciNFe = retConsReciNFe;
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
	 * Digest value da NF-e.
	 */
	@Column(length=128)
	public byte[] getDigVal() {
		return digVal;
	}

	public void setDigVal(byte[] digVal) {
		this.digVal = digVal;
	}

}

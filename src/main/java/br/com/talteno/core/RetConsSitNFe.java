/*
 * Reply to a note status query (retConsSitNFe), stored as a reply row of type "S": the access key
 * and digest value of the note; its protocol is the inherited protocol number.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Retorno da consulta à situação da NF-e.
 */
@Entity
@DiscriminatorValue("S")
public class RetConsSitNFe extends AbstractRetProt {

	private static final long serialVersionUID = 1L;

	private String chNFe;

	private byte[] digVal;

	/**
	 * Default constructor.
	 */
	public RetConsSitNFe() {
		super();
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

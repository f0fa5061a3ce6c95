/*
 * Reply to a number range voiding request (retInutNFe), stored as a reply row of type "I": year,
 * CNPJ, model, series and the voided number range; the protocol is the inherited protocol number.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Retorno da inutilização de numeração.
 */
@Entity
@DiscriminatorValue("I")
public class RetInutNFe extends AbstractRetProt {

	private static final long serialVersionUID = 1L;

	private String ano;

	private String cNPJ;

	private String mod;

	private String serie;

	private int nNFIni;

	private int nNFFin;

	/**
	 * Default constructor.
	 */
	public RetInutNFe() {
		super();
	}

	/**
	 * Ano.
	 */
	@Column(length=2)
	public String getAno() {
		return ano;
	}

	public void setAno(String ano) {
		this.ano = ano;
	}

	/**
	 * CNPJ do emitente.
	 */
	@Column(length=14)
	public String getCNPJ() {
		return cNPJ;
	}

	public void setCNPJ(String cNPJ) {
		this.cNPJ = cNPJ;
	}

	/**
	 * Modelo.
	 */
	@Column(length=2)
	public String getMod() {
		return mod;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	/**
	 * Série.
	 */
	@Column(length=3)
	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	/**
	 * Número inicial.
	 */
	public int getNNFIni() {
		return nNFIni;
	}

	public void setNNFIni(int nNFIni) {
		this.nNFIni = nNFIni;
	}

	/**
	 * Número final.
	 */
	public int getNNFFin() {
		return nNFFin;
	}

	public void setNNFFin(int nNFFin) {
		this.nNFFin = nNFFin;
	}

}

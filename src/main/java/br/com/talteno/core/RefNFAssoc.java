/*
 * Reference from an NF-e to a paper note of model 1/1A (refNF), stored in the association table
 * as type "F". It has no child NF-e: the referenced note is identified by state code, year and
 * month, issuer CNPJ, model, series and number.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * Nota fiscal modelo 1/1A referenciada.
 */
@Entity
@DiscriminatorValue("F")
public class RefNFAssoc extends NFeAssoc {

	private static final long serialVersionUID = 1L;

	private String cUF;

	private String aAMM;

	private String cNPJ;

	private int serie;

	private long nNF;

	/**
	 * Default constructor.
	 */
	public RefNFAssoc() {
		super();
	}

	/**
	 * Parent constructor.
	 * 
	 * @param pai
	 */
	public RefNFAssoc(JNFe pai) {
		this();
		setParent(pai);
	}

	/**
	 * Código da UF do emitente.
	 */
	@Column(length=2)
	public String getCUF() {
		return cUF;
	}

	public void setCUF(String cUF) {
		this.cUF = cUF;
	}

	/**
	 * Ano e mês da emissão.
	 */
	@Column(length=4)
	public String getAAMM() {
		return aAMM;
	}

	public void setAAMM(String aAMM) {
		this.aAMM = aAMM;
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
	 * Série.
	 */
	public int getSerie() {
		return serie;
	}

	public void setSerie(int serie) {
		this.serie = serie;
	}

	/**
	 * Número.
	 */
	public long getNNF() {
		return nNF;
	}

	public void setNNF(long nNF) {
		this.nNF = nNF;
	}

	@Transient
	@Override
	public boolean isKeyEmpty() {
		// The key is the referenced note's number, as there is no child NF-e.
		return getNNF()==0;
	}

	@Transient
	@Override
	public String getTag() {
		return "refNF";
	}

}

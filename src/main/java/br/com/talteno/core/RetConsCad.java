/*
 * Reply to a taxpayer registry query (retConsCad), stored as a reply row of type "G": the state,
 * CNPJ or CPF, state registration, name and registration status of the taxpayer found.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Retorno da consulta ao cadastro de contribuintes.
 */
@Entity
@DiscriminatorValue("G")
public class RetConsCad extends AbstractRet {

	private static final long serialVersionUID = 1L;

	private String uF;

	private String cNPJ;

	private String iE;

	private String cPF;

	private String xNome;

	private String cSit;

	/**
	 * Default constructor.
	 */
	public RetConsCad() {
		super();
	}

	/**
	 * UF consultada.
	 */
	@Column(length=2)
	public String getUF() {
		return uF;
	}

	public void setUF(String uF) {
		this.uF = uF;
	}

	/**
	 * CNPJ do contribuinte.
	 */
	@Column(length=14)
	public String getCNPJ() {
		return cNPJ;
	}

	public void setCNPJ(String cNPJ) {
		this.cNPJ = cNPJ;
	}

	/**
	 * Inscrição estadual.
	 */
	@Column(length=14)
	public String getIE() {
		return iE;
	}

	public void setIE(String iE) {
		this.iE = iE;
	}

	/**
	 * CPF do contribuinte.
	 */
	@Column(length=11)
	public String getCPF() {
		return cPF;
	}

	public void setCPF(String cPF) {
		this.cPF = cPF;
	}

	/**
	 * Razão social.
	 */
	@Column(length=60)
	public String getXNome() {
		return xNome;
	}

	public void setXNome(String xNome) {
		this.xNome = xNome;
	}

	/**
	 * Situação do contribuinte.
	 */
	@Column(length=1)
	public String getCSit() {
		return cSit;
	}

	public void setCSit(String cSit) {
		this.cSit = cSit;
	}

}

/*
 * Reply to a service status query (retConsStatServ), stored as a reply row of type "T": the
 * observation text the web service may add to its status.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Retorno da consulta ao status do serviço.
 */
@Entity
@DiscriminatorValue("T")
public class RetConsStatServ extends AbstractRet {

	private static final long serialVersionUID = 1L;

	private String xObs;

	/**
	 * Default constructor.
	 */
	public RetConsStatServ() {
		super();
	}

	/**
	 * Observação.
	 */
	@Column(length=255)
	public String getXObs() {
		return xObs;
	}

	public void setXObs(String xObs) {
		this.xObs = xObs;
	}

}

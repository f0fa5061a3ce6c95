/*
 * Complementary information of interest to the taxpayer (infCpl) attached to one NF-e.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Informações complementares de interesse do contribuinte.
 */
@Entity
@Table(name="jnfe_infCpl")
public class InfCpl extends AbstractNFeAggregate {

	private static final long serialVersionUID = 1L;

	private String infCpl;

	/**
	 * Empty constructor.
	 */
	public InfCpl() {
		setInfCpl("");
	}

	/**
	 * Informações complementares.
	 */
	@Column(length=5000)
	public String getInfCpl() {
		return infCpl;
	}

	public void setInfCpl(String infCpl) {
		this.infCpl = infCpl;
	}

}

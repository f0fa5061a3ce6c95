/*
 * Observation attached to one NF-e (obsCont/obsFisco): a field name and its text.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Observação da NF-e.
 */
@Entity
@Table(name="jnfe_obsNFe")
public class ObsNFe extends AbstractNFeAggregate {

	private static final long serialVersionUID = 1L;

	private String xCampo;

	private String xTexto;

	/**
	 * Empty constructor.
	 */
	public ObsNFe() {
		setXCampo("");
		setXTexto("");
	}

	/**
	 * Nome do campo.
	 */
	@Column(length=20)
	public String getXCampo() {
		return xCampo;
	}

	public void setXCampo(String xCampo) {
		this.xCampo = xCampo;
	}

	/**
	 * Conteúdo do campo.
	 */
	@Column(length=60)
	public String getXTexto() {
		return xTexto;
	}

	public void setXTexto(String xTexto) {
		this.xTexto = xTexto;
	}

}

/*
 * Mapped superclass for records that belong to one NF-e: the generated id and the owning JNFe,
 * joined on column nFeId under the property name "NFe" that JNFe's collections are mapped by.
 */
package br.com.talteno.core;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * Agregado de uma NF-e.
 */
@MappedSuperclass
public abstract class AbstractNFeAggregate implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private JNFe nFe;

	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * NF-e.
	 */
	@ManyToOne
	@JoinColumn(name="nFeId")
	public JNFe getNFe() {
		return nFe;
	}

	public void setNFe(JNFe nFe) {
		this.nFe = nFe;
	}

}

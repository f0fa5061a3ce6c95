/*
 * Trailer in the transport of an NF-e: a vehicle stored in the vehicle table as type "R" that
 * belongs to one JNFe (property "NFe", column nFeId) under a sequence number.
 */
package br.com.talteno.core;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * Reboque.
 */
@Entity
@DiscriminatorValue("R")
public class Reboque extends Veiculo {

	private static final long serialVersionUID = 1L;

	private JNFe nFe;

	private int seq;

	/**
	 * Empty constructor.
	 */
	public Reboque() {
		super();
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

	/**
	 * Sequência do reboque na NF-e.
	 */
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

}

/*
 * Reply to a batch submission (retEnviNFe), stored as a reply row of type "E": the receipt number
 * to query later and the average processing time in seconds.
 */
package br.com.talteno.core;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Retorno do envio do lote.
 */
@Entity
@DiscriminatorValue("E")
public class RetEnviNFe extends AbstractRet {

	private static final long serialVersionUID = 1L;

	private String nRec;

	private int tMed;

	/**
	 * Default constructor.
	 */
	public RetEnviNFe() {
		super();
	}

	/**
	 * Emitente constructor.
	 * 
	 * @param emitente
	 * @param internalNumber
	 */
	public RetEnviNFe(Emitente emitente, long internalNumber) {
		super(emitente, internalNumber);
	}

	/**
	 * Número do recibo.
	 */
	@Column(length=15)
	public String getNRec() {
		return nRec;
	}

	public void setNRec(String nRec) {
		this.nRec = nRec;
	}

	/**
	 * Tempo médio de resposta, em segundos.
	 */
	public int getTMed() {
		return tMed;
	}

	public void setTMed(int tMed) {
		this.tMed = tMed;
	}

}

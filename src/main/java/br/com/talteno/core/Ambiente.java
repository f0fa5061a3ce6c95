/*
 * Environment (production or homologation) in which an issuer division works.
 */
package br.com.talteno.core;

import br.com.talteno.base.TpAmb;

import java.io.Serializable;

import org.helianto.partner.Division;

/**
 * Ambiente de um emitente.
 */
public class Ambiente implements Serializable {

	private static final long serialVersionUID = 1L;

	private Division emitente;

	private TpAmb tpAmb;

	/**
	 * Emitente constructor.
	 * 
	 * @param emitente
	 */
	public Ambiente(Division emitente) {
		setEmitente(emitente);
	}

	public Division getEmitente() {
		return emitente;
	}

	public void setEmitente(Division emitente) {
		this.emitente = emitente;
	}

	public TpAmb getTpAmb() {
		return tpAmb;
	}

	public void setTpAmb(TpAmb tpAmb) {
		this.tpAmb = tpAmb;
	}

}

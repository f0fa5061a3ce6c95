/*
 * Reply to a DPEC query (retConsDPEC), stored as a reply row of type "Q" with the common reply
 * data only.
 */
package br.com.talteno.core;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Retorno da consulta de DPEC.
 */
@Entity
@DiscriminatorValue("Q")
public class RetConsDPEC extends AbstractRet {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public RetConsDPEC() {
		super();
	}

}

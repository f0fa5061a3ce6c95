/*
 * Reply to a DPEC registration (retDPEC), stored as a reply row of type "D" with the common reply
 * data only.
 */
package br.com.talteno.core;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Retorno do registro de DPEC.
 */
@Entity
@DiscriminatorValue("D")
public class RetDPEC extends AbstractRet {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public RetDPEC() {
		super();
	}

}

/*
 * Service provider, stored as a partner row with discriminator P.
 */
package br.com.talteno.core;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.helianto.partner.Partner;

/**
 * Prestador de serviços.
 */
@Entity
@DiscriminatorValue("P")
public class Prestador extends Partner {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public Prestador() {
		super();
	}

}

/*
 * Stands in for the org.helianto framework. A customer partner.
 */
package org.helianto.partner;

import javax.persistence.DiscriminatorValue;

import org.helianto.core.Entity;

@javax.persistence.Entity
@DiscriminatorValue("C")
public class Customer extends Partner {

	private static final long serialVersionUID = 1L;

	protected Customer() {
	}

	/**
	 * Registered with the entity under the alias.
	 */
	public Customer(Entity entity, String alias) {
		setPrivateEntity(new PrivateEntity(entity, alias));
	}

}

/*
 * Stands in for the org.helianto framework. A carrier partner.
 */
package org.helianto.partner;

import javax.persistence.DiscriminatorValue;

import org.helianto.core.Entity;

@javax.persistence.Entity
@DiscriminatorValue("T")
public class TransportPartner extends Partner {

	private static final long serialVersionUID = 1L;

	protected TransportPartner() {
	}

	/**
	 * Registered with the entity under the alias.
	 */
	public TransportPartner(Entity entity, String alias) {
		setPrivateEntity(new PrivateEntity(entity, alias));
	}

}

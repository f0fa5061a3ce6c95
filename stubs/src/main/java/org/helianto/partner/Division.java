/*
 * Stands in for the org.helianto framework. A division of the entity itself, as a partner.
 */
package org.helianto.partner;

import javax.persistence.DiscriminatorValue;

import org.helianto.core.Entity;

@javax.persistence.Entity
@DiscriminatorValue("D")
public class Division extends Partner {

	private static final long serialVersionUID = 1L;

	protected Division() {
	}

	/**
	 * Registered with the entity under the alias.
	 */
	public Division(Entity entity, String alias) {
		setPrivateEntity(new PrivateEntity(entity, alias));
	}

}

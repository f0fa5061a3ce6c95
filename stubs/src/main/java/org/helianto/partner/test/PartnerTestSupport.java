/*
 * Stands in for the org.helianto framework. Builds unsaved partners for tests.
 */
package org.helianto.partner.test;

import org.helianto.core.Entity;
import org.helianto.core.Operator;
import org.helianto.partner.Partner;
import org.helianto.partner.PrivateEntity;

public class PartnerTestSupport {

	/**
	 * A partner registered with a fresh entity of a fresh operator.
	 */
	public static Partner createPartner() {
		Partner partner = new Partner();
		partner.setPrivateEntity(new PrivateEntity(new Entity(new Operator("DEFAULT")), "PARTNER"));
		return partner;
	}

}

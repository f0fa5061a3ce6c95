/*
 * Stands in for the org.helianto framework. Service over partners.
 */
package org.helianto.partner.service;

import org.helianto.partner.Partner;

public interface PartnerMgr {

	/**
	 * Gives the partner each "keyCode:keyValue" pair (key types of its entity's operator) and
	 * saves it.
	 */
	void installPartnerKeys(String[] keyValues, Partner partner);

}

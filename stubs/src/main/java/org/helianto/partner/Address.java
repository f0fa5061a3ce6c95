/*
 * Stands in for the org.helianto framework. A plain postal address, not persisted on its own.
 */
package org.helianto.partner;

import org.helianto.core.base.AbstractAddress;

public class Address extends AbstractAddress {

	private static final long serialVersionUID = 1L;

}

/*
 * Stands in for the org.helianto framework. An object numbered from a sequence kept per entity
 * and internal number key.
 */
package org.helianto.core.number;

import org.helianto.core.Entity;

public interface Sequenceable {

	Entity getEntity();

	String getInternalNumberKey();

	long getInternalNumber();

	void setInternalNumber(long internalNumber);

}

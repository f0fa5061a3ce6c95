/*
 * Stands in for the org.helianto framework. Hands out internal numbers from sequences kept per
 * entity and key.
 */
package org.helianto.core.service;

import org.helianto.core.Entity;
import org.helianto.core.number.Sequenceable;

public interface SequenceMgr {

	/**
	 * Gives a non-null object still numbered 0 the next number of its entity's sequence for its
	 * internal number key; leaves numbered objects alone.
	 */
	void validateInternalNumber(Sequenceable sequenceable);

	/**
	 * The next number of the entity's sequence for the key (1 for a new sequence).
	 */
	long newInternalNumber(Entity entity, String internalNumberKey);

}

/*
 * Stands in for the org.helianto framework. Entity-backed filter whose entity may come from a
 * signed-in user.
 */
package org.helianto.core.filter.classic;

import org.helianto.core.User;

public abstract class AbstractUserBackedCriteriaFilter extends AbstractEntityBackedFilter {

	private static final long serialVersionUID = 1L;

	/**
	 * The user's entity backs the filter.
	 */
	public void setUser(User user) {
		setEntity(user.getEntity());
	}

}

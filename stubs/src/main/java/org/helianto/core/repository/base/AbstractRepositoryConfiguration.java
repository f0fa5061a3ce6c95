/*
 * Stands in for the org.helianto framework. Base of the configuration classes that publish DAOs
 * as beans; each DAO gets the shared EntityManager and transactions as a bean of the context.
 */
package org.helianto.core.repository.base;

import org.helianto.core.repository.FilterDao;

public abstract class AbstractRepositoryConfiguration {

	/**
	 * A DAO for the class whose unique key is made of the given properties.
	 */
	protected <T> FilterDao<T> getFilterDao(Class<T> clazz, String... keyProperties) {
		return new DefaultFilterDao<T>(clazz, keyProperties);
	}

}

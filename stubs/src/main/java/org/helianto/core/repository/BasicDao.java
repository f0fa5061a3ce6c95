/*
 * Stands in for the org.helianto framework. Data access to one persistent class: lookup by the
 * unique key the DAO was configured with, and storage.
 */
package org.helianto.core.repository;

public interface BasicDao<T> {

	/**
	 * The object whose key properties equal the values, in key order; null when none.
	 */
	T findUnique(Object... keyValues);

	T load(Class<T> clazz, int id);

	/**
	 * Stores the object itself (a new one gets its id).
	 */
	void saveOrUpdate(T object);

	T merge(T object);

	void remove(T object);

	void flush();

}

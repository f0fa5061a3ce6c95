/*
 * Stands in for the org.helianto framework. A filter names the alias of the objects it selects
 * and writes its criteria into a builder over that alias; FilterDao.find runs the result.
 */
package org.helianto.core.filter;

import java.io.Serializable;

import org.helianto.core.criteria.OrmCriteriaBuilder;

public interface Filter extends Serializable {

	/**
	 * Alias of the selected objects in the query.
	 */
	String getObjectAlias();

	/**
	 * Appends this filter's criteria.
	 */
	void createCriteria(OrmCriteriaBuilder mainCriteriaBuilder);

}

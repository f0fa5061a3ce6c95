/*
 * Stands in for the org.helianto framework. Data access that also lists objects by filter.
 */
package org.helianto.core.repository;

import java.util.List;

import org.helianto.core.filter.Filter;

public interface FilterDao<T> extends BasicDao<T> {

	List<T> find(Filter filter);

}

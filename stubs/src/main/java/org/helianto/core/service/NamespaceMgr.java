/*
 * Stands in for the org.helianto framework. Service over the operator's namespace data.
 */
package org.helianto.core.service;

import java.util.List;

import org.helianto.core.Province;
import org.helianto.core.filter.Filter;

public interface NamespaceMgr {

	/**
	 * Provinces (cities included) selected by the filter.
	 */
	List<Province> findProvinces(Filter filter);

}

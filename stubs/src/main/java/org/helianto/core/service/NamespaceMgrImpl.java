/*
 * Stands in for the org.helianto framework. NamespaceMgr over the province DAO.
 */
package org.helianto.core.service;

import java.util.List;

import javax.annotation.Resource;

import org.helianto.core.Province;
import org.helianto.core.filter.Filter;
import org.helianto.core.repository.FilterDao;

public class NamespaceMgrImpl implements NamespaceMgr {

	private FilterDao<Province> provinceDao;

	public List<Province> findProvinces(Filter filter) {
		return provinceDao.find(filter);
	}

	@Resource(name="provinceDao")
	public void setProvinceDao(FilterDao<Province> provinceDao) {
		this.provinceDao = provinceDao;
	}

}

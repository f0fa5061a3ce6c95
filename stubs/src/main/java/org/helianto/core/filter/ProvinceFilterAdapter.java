/*
 * Stands in for the org.helianto framework. Selects the provinces (cities included) of an
 * operator by province code; without a code, all of the operator's provinces ordered by code.
 */
package org.helianto.core.filter;

import org.helianto.core.Operator;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.classic.AbstractOperatorBackedCriteriaFilter;

public class ProvinceFilterAdapter extends AbstractOperatorBackedCriteriaFilter {

	private static final long serialVersionUID = 1L;

	private String provinceCode;

	public ProvinceFilterAdapter(Operator operator, String provinceCode) {
		super(operator);
		this.provinceCode = provinceCode;
	}

	@Override
	public boolean isSelection() {
		return provinceCode!=null && provinceCode.length()>0;
	}

	@Override
	protected void doSelect(OrmCriteriaBuilder mainCriteriaBuilder) {
		appendEqualFilter("provinceCode", provinceCode, mainCriteriaBuilder);
	}

	@Override
	public void doFilter(OrmCriteriaBuilder mainCriteriaBuilder) {
		appendOrderBy("provinceCode", mainCriteriaBuilder);
	}

	@Override
	public void reset() {
		provinceCode = "";
	}

	@Override
	public String getObjectAlias() {
		return "province";
	}

}

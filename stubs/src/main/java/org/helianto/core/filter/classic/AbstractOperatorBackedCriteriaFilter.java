/*
 * Stands in for the org.helianto framework. Filter scoped by the operator given to the
 * constructor.
 */
package org.helianto.core.filter.classic;

import org.helianto.core.Operator;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.base.AbstractFilter;

public abstract class AbstractOperatorBackedCriteriaFilter extends AbstractFilter {

	private static final long serialVersionUID = 1L;

	private Operator operator;

	protected AbstractOperatorBackedCriteriaFilter(Operator operator) {
		this.operator = operator;
	}

	@Override
	public void createCriteria(OrmCriteriaBuilder mainCriteriaBuilder) {
		mainCriteriaBuilder.appendSegment("operator.id", "=").appendParameter(operator.getId());
		super.createCriteria(mainCriteriaBuilder);
	}

}

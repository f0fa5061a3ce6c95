/*
 * Stands in for the org.helianto framework. Common base of the filters: a selection (isSelection)
 * appends doSelect's criteria, anything else doFilter's; subclasses that are scoped by an entity
 * or operator add that restriction first.
 */
package org.helianto.core.filter.base;

import org.helianto.core.Entity;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.Filter;

public abstract class AbstractFilter implements Filter {

	private static final long serialVersionUID = 1L;

	public void createCriteria(OrmCriteriaBuilder mainCriteriaBuilder) {
		if (isSelection()) {
			doSelect(mainCriteriaBuilder);
		}
		else {
			doFilter(mainCriteriaBuilder);
		}
	}

	/**
	 * True when the filter selects by a unique key.
	 */
	public boolean isSelection() {
		return false;
	}

	protected abstract void doSelect(OrmCriteriaBuilder mainCriteriaBuilder);

	public abstract void doFilter(OrmCriteriaBuilder mainCriteriaBuilder);

	public abstract void reset();

	/**
	 * Lower-case simple class name by default.
	 */
	public String getObjectAlias() {
		return getClass().getSimpleName().toLowerCase();
	}

	/**
	 * Restricts to the objects of the entity.
	 */
	protected void appendEntityFilter(Entity entity, OrmCriteriaBuilder mainCriteriaBuilder) {
		mainCriteriaBuilder.appendSegment("entity.id", "=").appendParameter(entity.getId());
	}

	protected void appendEqualFilter(String property, Object value, OrmCriteriaBuilder mainCriteriaBuilder) {
		mainCriteriaBuilder.appendEqualFilter(property, value);
	}

	protected void appendLikeCaseFilter(String property, String value, OrmCriteriaBuilder mainCriteriaBuilder) {
		mainCriteriaBuilder.appendLikeCaseFilter(property, value);
	}

	protected void appendOrderBy(String property, OrmCriteriaBuilder mainCriteriaBuilder) {
		mainCriteriaBuilder.appendOrderBy(property);
	}

}

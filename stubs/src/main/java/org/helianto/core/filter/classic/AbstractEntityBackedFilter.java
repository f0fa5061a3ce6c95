/*
 * Stands in for the org.helianto framework. Filter backed by an entity: the criteria are
 * restricted to that entity when it is set.
 */
package org.helianto.core.filter.classic;

import org.helianto.core.Entity;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.base.AbstractFilter;

public abstract class AbstractEntityBackedFilter extends AbstractFilter {

	private static final long serialVersionUID = 1L;

	private Entity entity;

	public Entity getEntity() {
		return entity;
	}
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	@Override
	public void createCriteria(OrmCriteriaBuilder mainCriteriaBuilder) {
		if (getEntity()!=null) {
			appendEntityFilter(getEntity(), mainCriteriaBuilder);
		}
		super.createCriteria(mainCriteriaBuilder);
	}

}

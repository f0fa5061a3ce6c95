/*
 * Stands in for the org.helianto framework. Form-driven filter adapter whose form belongs to an
 * entity (a readable "entity" property): the criteria are restricted to that entity when it is
 * set.
 */
package org.helianto.core.filter.base;

import org.helianto.core.Entity;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.springframework.beans.BeanWrapperImpl;

public abstract class AbstractTrunkFilterAdapter<T> extends AbstractRootFilterAdapter<T> {

	private static final long serialVersionUID = 1L;

	public AbstractTrunkFilterAdapter(T form) {
		super(form);
	}

	@Override
	public void createCriteria(OrmCriteriaBuilder mainCriteriaBuilder) {
		Entity entity = (Entity) new BeanWrapperImpl(getForm()).getPropertyValue("entity");
		if (entity!=null) {
			appendEntityFilter(entity, mainCriteriaBuilder);
		}
		super.createCriteria(mainCriteriaBuilder);
	}

}

/*
 * Stands in for the org.helianto framework. FilterDao over the shared JPA EntityManager. Every
 * method runs in a transaction, joining the caller's. find runs a filter's criteria as JPQL,
 * findUnique matches the key properties given to the constructor ("class" is the entity type).
 */
package org.helianto.core.repository.base;

import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.Session;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.Filter;
import org.helianto.core.repository.FilterDao;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class DefaultFilterDao<T> implements FilterDao<T> {

	private final Class<T> clazz;
	private final String[] keyProperties;
	private EntityManager entityManager;

	public DefaultFilterDao(Class<T> clazz, String... keyProperties) {
		this.clazz = clazz;
		this.keyProperties = keyProperties;
	}

	@PersistenceContext
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	public List<T> find(Filter filter) {
		OrmCriteriaBuilder builder = new OrmCriteriaBuilder(filter.getObjectAlias());
		filter.createCriteria(builder);
		return query(builder).getResultList();
	}

	public T findUnique(Object... keyValues) {
		OrmCriteriaBuilder builder = new OrmCriteriaBuilder(clazz.getSimpleName().toLowerCase());
		for (int i = 0; i < keyProperties.length; i++) {
			Object value = i < keyValues.length ? keyValues[i] : null;
			if (keyProperties[i].equals("class")) {
				// The entity type itself; the DAO's class when no type is given.
				builder.appendTypeFilter(value==null ? clazz : value);
			}
			else if (value==null) {
				builder.appendSegment(keyProperties[i], "is null");
			}
			else {
				builder.appendSegment(keyProperties[i], "=").appendParameter(value);
			}
		}
		List<T> result = query(builder).setMaxResults(1).getResultList();
		return result.isEmpty() ? null : result.get(0);
	}

	/**
	 * "select alias from Entity alias" with the builder's criteria and parameters.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected TypedQuery<T> query(OrmCriteriaBuilder builder) {
		String alias = builder.getAlias();
		String jpql = "select " + alias + " from " + entityManager.getMetamodel().entity(clazz).getName()
				+ " " + alias + builder.getCriteriaAsString();
		TypedQuery<T> query = entityManager.createQuery(jpql, clazz);
		for (Map.Entry<String, Object> parameter: builder.getParameters().entrySet()) {
			Object value = parameter.getValue();
			Class type = query.getParameter(parameter.getKey()).getParameterType();
			// A name compared with an enum property is bound as that enum's constant.
			query.setParameter(parameter.getKey(), value instanceof String && type!=null && type.isEnum()
					? Enum.valueOf(type, (String) value) : value);
		}
		return query;
	}

	public T load(Class<T> clazz, int id) {
		return entityManager.find(clazz, id);
	}

	public void saveOrUpdate(T object) {
		entityManager.unwrap(Session.class).saveOrUpdate(object);
	}

	public T merge(T object) {
		return entityManager.merge(object);
	}

	public void remove(T object) {
		entityManager.remove(entityManager.contains(object) ? object : entityManager.merge(object));
	}

	public void flush() {
		entityManager.flush();
	}

}

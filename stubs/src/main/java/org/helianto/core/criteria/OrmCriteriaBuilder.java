/*
 * Stands in for the org.helianto framework. Collects the where clause of a JPQL query over one
 * alias, joining segments with "and", together with the named parameters they bind, and the
 * order-by list.
 */
package org.helianto.core.criteria;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrmCriteriaBuilder {

	private final String alias;
	private final StringBuilder criteria = new StringBuilder();
	private final StringBuilder orderBy = new StringBuilder();
	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	public OrmCriteriaBuilder(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Writes "alias.property operator " after an "and" when a segment precedes it; the caller
	 * appends the right-hand side.
	 */
	public OrmCriteriaBuilder appendSegment(String property, String operator) {
		connect();
		criteria.append(alias).append('.').append(property).append(' ').append(operator).append(' ');
		return this;
	}

	/**
	 * Raw text.
	 */
	public OrmCriteriaBuilder append(Object content) {
		criteria.append(content);
		return this;
	}

	/**
	 * Writes a named parameter bound to the value.
	 */
	public OrmCriteriaBuilder appendParameter(Object value) {
		String name = "p" + parameters.size();
		parameters.put(name, value);
		criteria.append(':').append(name);
		return this;
	}

	/**
	 * "alias.property = :p", nothing for an empty value (null, "", zero or a blank char).
	 */
	public OrmCriteriaBuilder appendEqualFilter(String property, Object value) {
		if (!isEmpty(value)) {
			appendSegment(property, "=").appendParameter(value);
		}
		return this;
	}

	/**
	 * Case-insensitive "contains", nothing for an empty value.
	 */
	public OrmCriteriaBuilder appendLikeCaseFilter(String property, String value) {
		if (!isEmpty(value)) {
			connect();
			append("lower(").append(alias).append('.').append(property)
				.append(") like ").appendParameter("%" + value.toLowerCase() + "%");
		}
		return this;
	}

	/**
	 * "type(alias) = :p", objects of exactly that entity class.
	 */
	public OrmCriteriaBuilder appendTypeFilter(Object type) {
		connect();
		criteria.append("type(").append(alias).append(") = ");
		return appendParameter(type);
	}

	public OrmCriteriaBuilder appendOrderBy(String property) {
		orderBy.append(orderBy.length()>0 ? ", " : " order by ").append(alias).append('.').append(property);
		return this;
	}

	/**
	 * The where clause (with its leading " where ", or empty) followed by the order by.
	 */
	public String getCriteriaAsString() {
		return (criteria.length()>0 ? " where " + criteria : "") + orderBy;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	private void connect() {
		if (criteria.length()>0) {
			criteria.append(" and ");
		}
	}

	protected boolean isEmpty(Object value) {
		if (value instanceof String) {
			return ((String) value).length()==0;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue()==0;
		}
		if (value instanceof Character) {
			return (Character) value==0 || (Character) value==' ';
		}
		return value==null;
	}

}

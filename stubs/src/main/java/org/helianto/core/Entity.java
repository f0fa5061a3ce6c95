/*
 * Stands in for the org.helianto framework. An entity is an organization within an operator's
 * namespace, known by its alias.
 */
package org.helianto.core;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@javax.persistence.Entity
@Table(name="core_entity")
public class Entity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Operator operator;
	private String alias = "";

	public Entity() {
	}

	public Entity(Operator operator) {
		setOperator(operator);
	}

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name="operatorId")
	public Operator getOperator() {
		return operator;
	}
	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Entities are equal when they have the same alias under operators of the same name.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Entity)) {
			return false;
		}
		Entity that = (Entity) other;
		return java.util.Objects.equals(getAlias(), that.getAlias())
				&& java.util.Objects.equals(operatorName(), that.operatorName());
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(getAlias(), operatorName());
	}

	private String operatorName() {
		return getOperator()==null ? null : getOperator().getOperatorName();
	}

}

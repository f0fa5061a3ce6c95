/*
 * Stands in for the org.helianto framework. Mapped base of a parent/child association: it
 * supplies the id and keeps both ends; subclasses map the ends (getParent/getChild) to their own
 * types and columns.
 */
package org.helianto.core.base;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

@MappedSuperclass
public abstract class AbstractAssociation<P, C> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	protected P parent;
	protected C child;

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@Transient
	public P getParent() {
		return parent;
	}
	public void setParent(P parent) {
		this.parent = parent;
	}

	@Transient
	public C getChild() {
		return child;
	}
	public void setChild(C child) {
		this.child = child;
	}

}

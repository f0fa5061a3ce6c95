/*
 * Stands in for the org.helianto framework. Mapped base of an entity's numbered control records:
 * the id, the entity (column entityId) and the internal number (column internalNumber), numbered
 * by SequenceMgr under the subclass's key.
 */
package org.helianto.document.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.helianto.core.Entity;
import org.helianto.core.number.Sequenceable;

@MappedSuperclass
public abstract class AbstractPrivateControl implements Serializable, Sequenceable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Entity entity;
	private long internalNumber;

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name="entityId")
	public Entity getEntity() {
		return entity;
	}
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	@Column(name="internalNumber")
	public long getInternalNumber() {
		return internalNumber;
	}
	public void setInternalNumber(long internalNumber) {
		this.internalNumber = internalNumber;
	}

}

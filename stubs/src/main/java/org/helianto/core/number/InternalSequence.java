/*
 * Stands in for the org.helianto framework. Persistent counter behind SequenceMgr: the last number
 * handed out for an entity and key.
 */
package org.helianto.core.number;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.helianto.core.Entity;

@javax.persistence.Entity
@Table(name="core_sequence")
public class InternalSequence implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Entity entity;
	private String sequenceKey;
	private long lastNumber;

	public InternalSequence() {
	}

	public InternalSequence(Entity entity, String sequenceKey) {
		setEntity(entity);
		setSequenceKey(sequenceKey);
	}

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

	public String getSequenceKey() {
		return sequenceKey;
	}
	public void setSequenceKey(String sequenceKey) {
		this.sequenceKey = sequenceKey;
	}

	public long getLastNumber() {
		return lastNumber;
	}
	public void setLastNumber(long lastNumber) {
		this.lastNumber = lastNumber;
	}

}

/*
 * Stands in for the org.helianto framework. Mapped base of numbered records: the id and the
 * internal number (column internalNumber).
 */
package org.helianto.document.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class AbstractRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private long internalNumber;

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@Column(name="internalNumber")
	public long getInternalNumber() {
		return internalNumber;
	}
	public void setInternalNumber(long internalNumber) {
		this.internalNumber = internalNumber;
	}

}

/*
 * Stands in for the org.helianto framework. A city is a province (code and name) that belongs to a
 * parent province, whose operator it shares.
 */
package org.helianto.core;

import javax.persistence.DiscriminatorValue;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@javax.persistence.Entity
@DiscriminatorValue("C")
public class City extends Province {

	private static final long serialVersionUID = 1L;

	private Province parent;

	public City() {
	}

	public City(String cityCode, String cityName, Province parent) {
		super(parent==null ? null : parent.getOperator(), cityCode, cityName);
		setParent(parent);
	}

	@ManyToOne
	@JoinColumn(name="parentId")
	public Province getParent() {
		return parent;
	}
	public void setParent(Province parent) {
		this.parent = parent;
	}

	/**
	 * The city name is the province name.
	 */
	@Transient
	public String getCityName() {
		return getProvinceName();
	}

}

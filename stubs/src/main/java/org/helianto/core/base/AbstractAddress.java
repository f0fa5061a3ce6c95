/*
 * Stands in for the org.helianto framework. Mapped base of everything that carries a postal
 * address: the id, the address lines, postal code, city name and the province (or city) it lies
 * in. Subclasses add their own table.
 */
package org.helianto.core.base;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.helianto.core.Province;

@MappedSuperclass
public abstract class AbstractAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String address1 = "";
	private String addressNumber = "";
	private String addressDetail = "";
	private String address2 = "";
	private String postalCode = "";
	private String cityName = "";
	private Province province;

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddressNumber() {
		return addressNumber;
	}
	public void setAddressNumber(String addressNumber) {
		this.addressNumber = addressNumber;
	}

	public String getAddressDetail() {
		return addressDetail;
	}
	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@ManyToOne
	@JoinColumn(name="provinceId")
	public Province getProvince() {
		return province;
	}
	public void setProvince(Province province) {
		this.province = province;
	}

	/**
	 * Street, number and detail on one line, e.g. "RUA2, NR2 CASA2"; empty parts are left out.
	 */
	@Transient
	public String getShortAddress() {
		StringBuilder shortAddress = new StringBuilder(address1==null ? "" : address1);
		if (addressNumber!=null && addressNumber.length()>0) {
			shortAddress.append(", ").append(addressNumber);
		}
		if (addressDetail!=null && addressDetail.length()>0) {
			shortAddress.append(" ").append(addressDetail);
		}
		return shortAddress.toString();
	}

}

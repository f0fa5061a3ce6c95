/*
 * Stands in for the org.helianto framework. A key (type and value) of a partner.
 */
package org.helianto.partner;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.helianto.core.KeyType;

@javax.persistence.Entity
@Table(name="partner_partnerKey")
public class PartnerKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Partner partner;
	private KeyType keyType;
	private String keyValue;

	public PartnerKey() {
	}

	public PartnerKey(Partner partner, KeyType keyType) {
		setPartner(partner);
		setKeyType(keyType);
	}

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name="partnerId")
	public Partner getPartner() {
		return partner;
	}
	public void setPartner(Partner partner) {
		this.partner = partner;
	}

	@ManyToOne
	@JoinColumn(name="keyTypeId")
	public KeyType getKeyType() {
		return keyType;
	}
	public void setKeyType(KeyType keyType) {
		this.keyType = keyType;
	}

	public String getKeyValue() {
		return keyValue;
	}
	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

}

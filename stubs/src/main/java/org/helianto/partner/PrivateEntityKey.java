/*
 * Stands in for the org.helianto framework. A registry key (type and value) of a private entity.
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
@Table(name="partner_privateEntityKey")
public class PrivateEntityKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private PrivateEntity privateEntity;
	private KeyType keyType;
	private String keyValue;

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name="privateEntityId")
	public PrivateEntity getPrivateEntity() {
		return privateEntity;
	}
	public void setPrivateEntity(PrivateEntity privateEntity) {
		this.privateEntity = privateEntity;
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

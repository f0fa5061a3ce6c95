/*
 * Stands in for the org.helianto framework. Root of the partners (one table, one-char
 * discriminator "type"): an address plus the private entity that registers the partner with an
 * entity. Name, alias, e-mail and entity are read through that private entity.
 */
package org.helianto.partner;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.helianto.core.Addressee;
import org.helianto.core.Entity;
import org.helianto.core.KeyType;
import org.helianto.core.base.AbstractAddress;

@javax.persistence.Entity
@Table(name="partner_partner")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="type", discriminatorType=DiscriminatorType.CHAR)
@DiscriminatorValue("0")
public class Partner extends AbstractAddress implements Addressee {

	private static final long serialVersionUID = 1L;

	private PrivateEntity privateEntity;
	private char taxClass = ' ';
	private Set<PartnerKey> partnerKeys = new HashSet<PartnerKey>();

	@ManyToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="privateEntityId")
	public PrivateEntity getPrivateEntity() {
		return privateEntity;
	}
	public void setPrivateEntity(PrivateEntity privateEntity) {
		this.privateEntity = privateEntity;
	}

	public char getTaxClass() {
		return taxClass;
	}
	public void setTaxClass(char taxClass) {
		this.taxClass = taxClass;
	}

	@OneToMany(mappedBy="partner", cascade=CascadeType.ALL)
	public Set<PartnerKey> getPartnerKeys() {
		return partnerKeys;
	}
	public void setPartnerKeys(Set<PartnerKey> partnerKeys) {
		this.partnerKeys = partnerKeys;
	}

	/**
	 * Sets the value of the partner's key of that type (same code), adding the key when missing.
	 */
	public void addKeyValuePair(KeyType keyType, String keyValue) {
		PartnerKey partnerKey = null;
		for (PartnerKey candidate: getPartnerKeys()) {
			if (candidate.getKeyType()!=null && candidate.getKeyType().getKeyCode().equals(keyType.getKeyCode())) {
				partnerKey = candidate;
			}
		}
		if (partnerKey==null) {
			partnerKey = new PartnerKey(this, keyType);
			getPartnerKeys().add(partnerKey);
		}
		partnerKey.setKeyValue(keyValue);
	}

	@Transient
	public Entity getEntity() {
		return getPrivateEntity().getEntity();
	}

	@Transient
	public String getEntityAlias() {
		return getPrivateEntity().getEntityAlias();
	}

	@Transient
	public String getEntityName() {
		return getPrivateEntity().getEntityName();
	}

	@Transient
	public String getMainEmail() {
		return getPrivateEntity().getMainEmail();
	}

}

/*
 * Stands in for the org.helianto framework. An entity's own registration of an outside party
 * (the partner's name, alias, e-mail and registry keys).
 */
package org.helianto.partner;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.helianto.core.Entity;

@javax.persistence.Entity
@Table(name="partner_privateEntity")
public class PrivateEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Entity entity;
	private String entityAlias = "";
	private String entityName = "";
	private String mainEmail = "";
	private Set<PrivateEntityKey> partnerRegistryKeys = new HashSet<PrivateEntityKey>();

	public PrivateEntity() {
	}

	/**
	 * Registration of the entity itself, under its alias.
	 */
	public PrivateEntity(Entity entity) {
		this(entity, entity.getAlias());
	}

	public PrivateEntity(Entity entity, String entityAlias) {
		setEntity(entity);
		setEntityAlias(entityAlias);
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

	public String getEntityAlias() {
		return entityAlias;
	}
	public void setEntityAlias(String entityAlias) {
		this.entityAlias = entityAlias;
	}

	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getMainEmail() {
		return mainEmail;
	}
	public void setMainEmail(String mainEmail) {
		this.mainEmail = mainEmail;
	}

	@OneToMany(mappedBy="privateEntity", cascade=CascadeType.ALL)
	public Set<PrivateEntityKey> getPartnerRegistryKeys() {
		return partnerRegistryKeys;
	}
	public void setPartnerRegistryKeys(Set<PrivateEntityKey> partnerRegistryKeys) {
		this.partnerRegistryKeys = partnerRegistryKeys;
	}

}

/*
 * Stands in for the org.helianto framework. An operator is the top of the namespace: it owns the
 * key types and provinces that its entities share.
 */
package org.helianto.core;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@javax.persistence.Entity
@Table(name="core_operator")
public class Operator implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String operatorName;
	private Set<KeyType> keyTypes = new HashSet<KeyType>();
	private Set<Province> provinces = new HashSet<Province>();

	public Operator() {
	}

	public Operator(String operatorName) {
		setOperatorName(operatorName);
	}

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	/**
	 * Live collection: key types added here are saved with the operator.
	 */
	@OneToMany(mappedBy="operator", cascade=CascadeType.ALL)
	public Set<KeyType> getKeyTypes() {
		return keyTypes;
	}
	public void setKeyTypes(Set<KeyType> keyTypes) {
		this.keyTypes = keyTypes;
	}

	@OneToMany(mappedBy="operator", cascade=CascadeType.ALL)
	public Set<Province> getProvinces() {
		return provinces;
	}
	public void setProvinces(Set<Province> provinces) {
		this.provinces = provinces;
	}

}

/*
 * Stands in for the org.helianto framework. A key type names a kind of registry key (CNPJ, IE,
 * GTIN...) within an operator's namespace.
 */
package org.helianto.core;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@javax.persistence.Entity
@Table(name="core_keyType")
public class KeyType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Operator operator;
	private String keyCode;

	public KeyType() {
	}

	public KeyType(Operator operator, String keyCode) {
		setOperator(operator);
		setKeyCode(keyCode);
	}

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name="operatorId")
	public Operator getOperator() {
		return operator;
	}
	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public String getKeyCode() {
		return keyCode;
	}
	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

}

/*
 * Stands in for the org.helianto framework. Mapped base of data kept per operator (namespace):
 * the id, the operator (column operatorId), a code (column dataCode) and a name.
 */
package org.helianto.core.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.helianto.core.Operator;

@MappedSuperclass
public abstract class AbstractNamespaceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Operator operator;
	private String dataCode = "";
	private String dataName = "";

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

	@Column(name="dataCode", length=20)
	public String getDataCode() {
		return dataCode;
	}
	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

	public String getDataName() {
		return dataName;
	}
	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

}

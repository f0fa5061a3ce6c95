/*
 * Stands in for the org.helianto framework. A process document of an entity (e.g. a product):
 * code, name, unit and its keys (GTIN, NCM...).
 */
package org.helianto.process;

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
import org.helianto.core.Unit;

@javax.persistence.Entity
@Table(name="proc_processDocument")
public class ProcessDocument implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Entity entity;
	private String docCode = "";
	private String docName = "";
	private Unit unit;
	private Set<ProcessDocumentKey> processDocumentKeys = new HashSet<ProcessDocumentKey>();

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

	public String getDocCode() {
		return docCode;
	}
	public void setDocCode(String docCode) {
		this.docCode = docCode;
	}

	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}

	@ManyToOne
	@JoinColumn(name="unitId")
	public Unit getUnit() {
		return unit;
	}
	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	@OneToMany(mappedBy="processDocument", cascade=CascadeType.ALL)
	public Set<ProcessDocumentKey> getProcessDocumentKeys() {
		return processDocumentKeys;
	}
	public void setProcessDocumentKeys(Set<ProcessDocumentKey> processDocumentKeys) {
		this.processDocumentKeys = processDocumentKeys;
	}

}

/*
 * Stands in for the org.helianto framework. A key (type and value) of a process document; the
 * setters chain.
 */
package org.helianto.process;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.helianto.core.KeyType;

@javax.persistence.Entity
@Table(name="proc_processDocumentKey")
public class ProcessDocumentKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private ProcessDocument processDocument;
	private KeyType keyType;
	private String keyValue;

	public ProcessDocumentKey() {
	}

	public ProcessDocumentKey(ProcessDocument processDocument) {
		setProcessDocument(processDocument);
	}

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name="processDocumentId")
	public ProcessDocument getProcessDocument() {
		return processDocument;
	}
	public void setProcessDocument(ProcessDocument processDocument) {
		this.processDocument = processDocument;
	}

	@ManyToOne
	@JoinColumn(name="keyTypeId")
	public KeyType getKeyType() {
		return keyType;
	}
	public ProcessDocumentKey setKeyType(KeyType keyType) {
		this.keyType = keyType;
		return this;
	}

	public String getKeyValue() {
		return keyValue;
	}
	public ProcessDocumentKey setKeyValue(String keyValue) {
		this.keyValue = keyValue;
		return this;
	}

}

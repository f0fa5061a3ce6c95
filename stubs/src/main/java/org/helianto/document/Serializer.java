/*
 * Stands in for the org.helianto framework. Root of the document code builders (one table,
 * one-char discriminator "type"): an entity's builder code plus a number pattern give the codes
 * of the documents it numbers. Subclasses supply the builder code through getInternalBuilderCode.
 */
package org.helianto.document;

import java.io.Serializable;
import java.text.DecimalFormat;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.helianto.core.Entity;

@javax.persistence.Entity
@Table(name="doc_serializer")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="type", discriminatorType=DiscriminatorType.CHAR)
@DiscriminatorValue("0")
public abstract class Serializer implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Entity entity;
	private String builderCode = "";
	private String numberPattern = "";
	private char contentType = ' ';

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

	/**
	 * Stored as given by getInternalBuilderCode.
	 */
	public String getBuilderCode() {
		return getInternalBuilderCode();
	}
	protected void setBuilderCode(String builderCode) {
		this.builderCode = builderCode;
	}

	/**
	 * The stored builder code; subclasses derive it from their own data.
	 */
	@Transient
	protected String getInternalBuilderCode() {
		return builderCode;
	}

	public String getNumberPattern() {
		return numberPattern;
	}
	public void setNumberPattern(String numberPattern) {
		this.numberPattern = numberPattern;
	}

	public char getContentType() {
		return contentType;
	}
	public void setContentType(char contentType) {
		this.contentType = contentType;
	}

	/**
	 * The builder code followed by the number in the number pattern, e.g. "A:55001000000042".
	 */
	public String buildCode(long internalNumber) {
		return getBuilderCode() + new DecimalFormat(getNumberPattern()).format(internalNumber);
	}

	/**
	 * Serializers are equal when they belong to the same entity and have the same builder code.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Serializer)) {
			return false;
		}
		Serializer that = (Serializer) other;
		return java.util.Objects.equals(getEntity(), that.getEntity())
				&& java.util.Objects.equals(getBuilderCode(), that.getBuilderCode());
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(getEntity(), getBuilderCode());
	}

}

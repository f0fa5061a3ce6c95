/*
 * Stands in for the org.helianto framework. Root of the taxes of a process agreement (one table,
 * one-char discriminator "type"): per-unit base, rate (percent) and value.
 */
package org.helianto.inventory;

import java.io.Serializable;
import java.math.BigDecimal;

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

import org.helianto.core.KeyType;

@javax.persistence.Entity
@Table(name="inv_tax")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="type", discriminatorType=DiscriminatorType.CHAR)
@DiscriminatorValue("0")
public abstract class Tax implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private ProcessAgreement processAgreement;
	private KeyType keyType;
	private BigDecimal taxBaseValue = BigDecimal.ZERO;
	private BigDecimal taxRate = BigDecimal.ZERO;
	private BigDecimal taxValue = BigDecimal.ZERO;

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name="processAgreementId")
	public ProcessAgreement getProcessAgreement() {
		return processAgreement;
	}
	public void setProcessAgreement(ProcessAgreement processAgreement) {
		this.processAgreement = processAgreement;
	}

	@ManyToOne
	@JoinColumn(name="keyTypeId")
	public KeyType getKeyType() {
		return keyType;
	}
	public void setKeyType(KeyType keyType) {
		this.keyType = keyType;
	}

	public BigDecimal getTaxBaseValue() {
		return taxBaseValue;
	}
	public Tax setTaxBaseValue(BigDecimal taxBaseValue) {
		this.taxBaseValue = taxBaseValue;
		return this;
	}

	public BigDecimal getTaxRate() {
		return taxRate;
	}
	public Tax setTaxRate(BigDecimal taxRate) {
		this.taxRate = taxRate;
		return this;
	}

	public BigDecimal getTaxValue() {
		return taxValue;
	}
	public void setTaxValue(BigDecimal taxValue) {
		this.taxValue = taxValue;
	}

	/**
	 * Value = base * rate / 100.
	 */
	public void calculate() {
		setTaxValue(getTaxBaseValue().multiply(getTaxRate()).divide(new BigDecimal(100)));
	}

}

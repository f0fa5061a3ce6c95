/*
 * PIS tax record stored as a Tax subtype under discriminator "4". Base, rate and value are
 * transient views over the inherited Tax fields, so only the CST code has its own column. New
 * instances start with CST_PIS.PIS_01. The two-argument constructor reaches that default through
 * this() before it links the process agreement and key type.
 */
package br.com.talteno.core;

import br.com.talteno.base.CST_PIS;
import br.com.talteno.base.PIS;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Transient;

import org.helianto.core.KeyType;
import org.helianto.inventory.ProcessAgreement;
import org.helianto.inventory.Tax;

/**
 * Imposto para PIS 
 */

@Entity
@DiscriminatorValue("4")
public class JNFePIS 
	extends Tax
	implements PIS {

	private static final long serialVersionUID = 1L;
	
	private CST_PIS cST;
	
	public JNFePIS(){
		super();
		setCST(CST_PIS.PIS_01);
	}

	public JNFePIS(ProcessAgreement orcamento, KeyType keyType) {
		this();
		setProcessAgreement(orcamento);
		setKeyType(keyType);
	}

	/**
	 * Persisted as the enum name in column cst, at most 10 characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="cst",length=10)
	public CST_PIS getCST() {
		return cST;
	}

	public void setCST(CST_PIS cst) {
		this.cST = cst;
	}

	@Transient 
	public BigDecimal getPISVBC() { 
		return getTaxBaseValue();
	} 
	public void setPISVBC(BigDecimal vBC) { 
		setTaxBaseValue(vBC);
	} 

	/**
	 * Aliquota
	 */
	@Transient 
	public BigDecimal getPPIS() { 
		return getTaxRate();
	} 

	/**
	 * PIS value
	 */
	@Transient 
	public BigDecimal getVPIS() { 
		return getTaxValue();
	} 
	public void setVPIS(BigDecimal vPIS) { 
		setTaxValue(vPIS);
	} 
	
}

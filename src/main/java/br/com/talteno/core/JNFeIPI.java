/*
 * IPI tax record stored as a Tax subtype under discriminator "2". Base, rate and value are
 * transient views over the inherited Tax fields, so only the CST code and cSelo get columns of
 * their own. New instances start with CST_IPI.IPI_00. The two-argument constructor reaches that
 * default through this() before it links the process agreement and key type.
 */
package br.com.talteno.core;

import br.com.talteno.base.CST_IPI;
import br.com.talteno.base.IPI;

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
 * Aliquota para IPI.
 */

@Entity
@DiscriminatorValue("2")
public class JNFeIPI 
	extends Tax
	implements IPI {

	private static final long serialVersionUID = 1L;
	
	private CST_IPI cST;
	private String cSelo;
	
	public JNFeIPI(){
		super();
		setCST(CST_IPI.IPI_00);
	}

	public JNFeIPI(ProcessAgreement orcamento, KeyType keyType) {
		this();
		setProcessAgreement(orcamento);
		setKeyType(keyType);
	}

	/**
	 * Persisted as the enum name in column cst, at most 10 characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="cst", length=10)
	public CST_IPI getCST() {
		return cST;
	}

	public void setCST(CST_IPI cst) {
		this.cST = cst;
	}

	@Transient 
	public BigDecimal getIPIVBC() { 
		return getTaxBaseValue();
	} 
	public void setIPIVBC(BigDecimal vBC) { 
		setTaxBaseValue(vBC);
	} 

	/**
	 * Aliquota
	 */
	@Transient 
	public BigDecimal getPIPI() { 
		return getTaxRate();
	} 

	/**
	 * IPI value
	 */
	@Transient 
	public BigDecimal getVIPI() { 
		return getTaxValue();
	} 
	public void setVIPI(BigDecimal vIPI) { 
		setTaxValue(vIPI);
	} 
	
	/**
	 * cSelo is limited to 60 characters.
	 */
	@Column(length=60)
	public String getCSelo() {
		return cSelo;
	}
	
	public void setCSelo(String selo) {
		cSelo = selo;
	}
	
}

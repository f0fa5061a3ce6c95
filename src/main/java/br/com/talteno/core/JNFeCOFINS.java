/*
 * Represents the COFINS tax for a process agreement, stored in the Tax hierarchy under
 * discriminator "5". Its base, rate and value are the inherited tax fields under COFINS names, so
 * a change through either name is seen by the other. Only the situation code is a column of its
 * own.
 */
package br.com.talteno.core;

import br.com.talteno.base.COFINS;
import br.com.talteno.base.CST_COFINS;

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
 * COFINS.
 * 
 */
@Entity
@DiscriminatorValue("5")
public class JNFeCOFINS 
	extends Tax 
	implements COFINS {

	private static final long serialVersionUID = 1L;

	private CST_COFINS cST;

	/**
	 * Public constructor.
	 */
	public JNFeCOFINS() {
		// Both constructors pass through here, so every new instance starts with COFINS_01.
		setCST(CST_COFINS.COFINS_01);
	}

	/**
	 * Public constructor.
	 *
	 * @param orcamento
	 * @param keyType 
	 */
	public JNFeCOFINS(ProcessAgreement orcamento, KeyType keyType) {
		this();
		setProcessAgreement(orcamento);
		setKeyType(keyType);
	}	
	
	/**
	 * Código de Situação Tributária do COFINS
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="cst", length=10)
	public CST_COFINS getCST() {
		// Stored as the enum constant name in at most 10 characters.
		return cST;
	}

	/**
	 * @param cst
	 */
	public void setCST(CST_COFINS cst) {
		cST = cst;
	}

	/**
	 * Valor da BC do COFINS
	 */
	@Transient
    public BigDecimal getCOFINSVBC() {
		return getTaxBaseValue();
	}

	/**
	 * @param vBC
	 */
	public void setCOFINSVBC(BigDecimal vBC) {
		setTaxBaseValue(vBC);
	}	
	
	/**
	 * Alíquota do COFINS em percentual.
	 */
	@Transient
    public BigDecimal getPCOFINS() {
		// There is no COFINS-named setter for the rate; it is set through the inherited Tax
		// properties.
		return getTaxRate();
	}

	/**
	 * Valor do COFINS
	 */
	@Transient
    public BigDecimal getVCOFINS() {
		return getTaxValue();
	} 
	
	/**
	 * @param vCOFINS
	 */
	public void setVCOFINS(BigDecimal vCOFINS) {
		setTaxValue(vCOFINS);
	}	

}

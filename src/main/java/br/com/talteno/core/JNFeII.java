/*
 * Tax subtype stored under discriminator "3" that adds two BigDecimal amounts, despAdu and iOF, to
 * the inherited tax fields. Its accessors set and return them without any check.
 */
package br.com.talteno.core;

import java.math.BigDecimal;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.helianto.inventory.Tax;

/**
 * Imposto de importacao (II).
 */

@Entity
@DiscriminatorValue("3")
public class JNFeII 
	extends Tax {

	private static final long serialVersionUID = 1L;

	private BigDecimal despAdu;
	
	private BigDecimal iOF;
	
	public BigDecimal getDespAdu() {
		return despAdu;
	}
	public void setDespAdu(BigDecimal despAdu) {
		this.despAdu = despAdu;
	}
	public BigDecimal getIOF() {
		return iOF;
	}
	public void setIOF(BigDecimal iof) {
		iOF = iof;
	}
	
}

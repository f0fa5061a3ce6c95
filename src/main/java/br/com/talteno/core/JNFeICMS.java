/*
 * Holds ICMS data for one item as a Tax subtype stored under discriminator "1", and exposes it
 * through ICMSExt. Every optional getter first calls isRequiredTag, which asks the group of the
 * current C_ICMS code whether that tag applies. When it does not, the getter returns null for
 * numbers or a space for chars, while the stored value stays untouched. Rate, base and value reuse
 * the inherited Tax fields rather than columns of their own. With no code set, every optional
 * getter returns its empty value and getTag falls back to "ICMS00".
 */
package br.com.talteno.core;

import br.com.talteno.base.C_ICMS;
import br.com.talteno.base.ICMSExt;
import br.com.talteno.base.ModBC;
import br.com.talteno.base.ModBCST;
import br.com.talteno.base.MotDesICMS;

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
 * Aliquota para ICMS.
 */

@Entity
@DiscriminatorValue("1")
public class JNFeICMS 
	extends Tax
	implements ICMSExt {

	private static final long serialVersionUID = 1L;
	
	private C_ICMS cST;

	private char modBC;

	private BigDecimal pRedBC;

	private char motDesICMS;
	
	private char modBCST;
	
	private BigDecimal pMVAST;
	
	private BigDecimal pRedBCST;
	
	private BigDecimal vBCST;

	private BigDecimal pST;
	
	private BigDecimal vST;
	
	private BigDecimal vBCSTRet;
	
	private BigDecimal vICMSSTRet;
	
	private BigDecimal pBCOp; 
	
	private String UFST; 

	private BigDecimal pCredSN;
	
	private BigDecimal vCredSN;
	
	public JNFeICMS(){
		super();
		setMotDesICMSAsEnum(MotDesICMS.NA);
	}
	
	/**
	 * Chains to this() first so the default motDesICMS is set before the agreement and key type
	 * are linked.
	 */
	public JNFeICMS(ProcessAgreement orcamento, KeyType keyType) {
		this();
		setProcessAgreement(orcamento);
		setKeyType(keyType);
	}
	
	/**
	 * Verdadeiro se a tag e exigida pelo grupo do CST.
	 */
	@Transient
	protected boolean isRequiredTag(String tag){
		// Returns false when either the code or its group is missing, which hides every gated
		// value.
		if(getC_ICMS()!=null && getC_ICMS().getCstGrupo()!=null){
			return getC_ICMS().getCstGrupo().isRequiredTag(tag);
		}
		return false;
	}
	@Transient
	public String getTag(){
		if(getC_ICMS()!=null && getC_ICMS().getCstGrupo()!=null){
			// The tag is "ICMS" followed by the group's string form.
			return new StringBuilder("ICMS").append(getC_ICMS().getCstGrupo().getGroup().toString()).toString();
		}else{
			return "ICMS00";
		}
	}

	/**
	 * Persisted as the enum constant's name in column cst, at most 10 characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="cst", length=10)
	public C_ICMS getC_ICMS() {
		return cST;
	}

	public void setC_ICMS(C_ICMS cst) {
		this.cST = cst;
	}

	public char getModBC() {
		if(isRequiredTag("modBC")){
			return modBC;
		}
		// A space marks the absent value, because a char cannot hold null.
		return ' ';
	}

	public void setModBC(char modBC) {
		this.modBC = modBC;
	}
	
	/**
	 * Stores the enum's char value, so a null argument throws NullPointerException.
	 */
	public void setModBC(ModBC modBC) {
		this.modBC = modBC.getValue();
	}

	/**
	 * Transient because the rate is persisted by Tax; there is no setter here, so the rate is set
	 * through the inherited accessor.
	 */
	@Transient 
	public BigDecimal getPICMS() { 
		if(isRequiredTag("pICMS")){
			return getTaxRate();
		}
		return null;
	} 
	 
	@Transient 
	public BigDecimal getVBc() { 
		if(isRequiredTag("vBC")){
			return getTaxBaseValue();
		}
		return null;
	} 
	
	public void setVBc(BigDecimal vBC) { 
		setTaxBaseValue(vBC);
	} 

	@Transient 
	public BigDecimal getVICMS() { 
		if(isRequiredTag("vICMS")){
			return getTaxValue();
		}
		return null;
	} 
	
	public void setVICMS(BigDecimal vICMS) { 
		setTaxValue(vICMS);
	} 

	public BigDecimal getPRedBC() {
		if(isRequiredTag("pRedBC")){
			return pRedBC;
		}
		return null;
	}

	public void setPRedBC(BigDecimal redBC) {
		pRedBC = redBC;
	}

	public char getMotDesICMS() {
		if(isRequiredTag("motDesICMS")){
			return motDesICMS;
		}
		return ' ';
	}

	public void setMotDesICMS(char motDesICMS) {
		this.motDesICMS = motDesICMS;
	}
	
	public void setMotDesICMSAsEnum(MotDesICMS motDesICMS){
		this.motDesICMS = motDesICMS.getValue();
	}


	public char getModBCST() {
		if(isRequiredTag("modBCST")){
			return modBCST;
		}
		return ' ';
	}

	public void setModBCST(char modBCST) {
		this.modBCST = modBCST;
	}
	
	public void setModBCSTAsEnum(ModBCST modBCST){
		this.modBCST = modBCST.getValue();
	}

	/**
	 * Gated on the "modBCST" tag, as are pRedBCST, vBCST, pST and vST below.
	 */
	public BigDecimal getPMVAST() {
		if(isRequiredTag("modBCST")){
			return pMVAST;
		}
		return null;
	}

	public void setPMVAST(BigDecimal vMVAST) {
		this.pMVAST = vMVAST;
	}

	public BigDecimal getPRedBCST() {
		if(isRequiredTag("modBCST")){
			return pRedBCST;
		}
		return null;
	}

	public void setPRedBCST(BigDecimal pRedBCST) {
		this.pRedBCST = pRedBCST;
	}

	public BigDecimal getVBCST() {
		if(isRequiredTag("modBCST")){
			return vBCST;
		}
		return null;
	}

	public void setVBCST(BigDecimal vbcst) {
		vBCST = vbcst;
	}

	/**
	 * Maps this getter to column pST even though the property is named PICMSST.
	 */
	@Column(name="pST")
	public BigDecimal getPICMSST() {
		if(isRequiredTag("modBCST")){
			return pST;
		}
		return null;
	}

	public void setPICMSST(BigDecimal pst) {
		pST = pst;
	}

	@Column(name="vST")
	public BigDecimal getVICMSST() {
		if(isRequiredTag("modBCST")){
			return vST;
		}
		return null;
	}

	public void setVICMSST(BigDecimal vst) {
		vST = vst;
	}

	public BigDecimal getVBCSTRet() {
		if(isRequiredTag("vBCSTRet")){
			return vBCSTRet;
		}
		return null;
	}

	public void setVBCSTRet(BigDecimal vBCSTRet) {
		this.vBCSTRet = vBCSTRet;
	}

	public BigDecimal getVICMSSTRet() {
		if(isRequiredTag("vICMSSTRet")){
			return vICMSSTRet;
		}
		return null;
	}

	public void setVICMSSTRet(BigDecimal vICMSSTRet) {
		this.vICMSSTRet = vICMSSTRet;
	}

	public BigDecimal getPBCOp() {
		if(isRequiredTag("pBCOp")){
			return pBCOp;
		}
		return null; 
	}
	public void setPBCOp(BigDecimal pBCOp) { 
		this.pBCOp = pBCOp; 
	}

	/**
	 * Stored in at most 2 characters, and shown only when the group requires "pBCOp".
	 */
	@Column(length=2)
	public String getUFST() {
		if(isRequiredTag("pBCOp")){
			return UFST;
		}
		return null; 
	}
	public void setUFST(String uFST) { 
		UFST = uFST; 
	}

	public BigDecimal getPCredSN() {
		if(isRequiredTag("pCredSN")){
			return pCredSN;
		}
		return null;
	}

	public void setPCredSN(BigDecimal pCredSN) {
		this.pCredSN = pCredSN;
	}

	/**
	 * Returns vCredSN, shown only when the group requires "pCredSN".
	 */
	public BigDecimal getVCredICMSSN() {
		if(isRequiredTag("pCredSN")){
			return vCredSN;
		}
		return null;
	}

	public void setVCredICMSSN(BigDecimal vCredSN) {
		this.vCredSN = vCredSN;
	}
}

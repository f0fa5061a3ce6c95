/*
 * Models one line item of an NF-e as a persisted entity and exposes the values an NF-e writer
 * reads for that item. Item number, quantity, CFOP, totals flag, item type and free text are
 * stored here. Product data, unit price and tax groups are derived on demand from the linked
 * ProcessAgreement: its process document supplies code, name, unit and classification, and its tax
 * map supplies ICMS, IPI, PIS, COFINS and ISSQN. Each tax amount is the per-unit value from the
 * tax object multiplied by qCom. The agreement must be set before any product, price or tax getter
 * is called, and subclasses extend the item with product-group fields.
 */
package br.com.talteno.core;

import br.com.talteno.base.IndTot;
import br.com.talteno.base.TpDet;
import br.com.talteno.util.CFOPUtils;
import br.com.talteno.util.ProdUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.helianto.inventory.ProcessAgreement;
import org.helianto.inventory.Tax;
import org.helianto.process.ProcessDocument;

/**
 * Detalhes da NF–e.
 * 
 *
 */
@Entity
@Table(name="jnfe_detalhe", uniqueConstraints = @UniqueConstraint(columnNames={"nFeId", "nItem"}))
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="type", discriminatorType=DiscriminatorType.CHAR)
@DiscriminatorValue("D")
public class JNFeDetalhe extends AbstractNFeAggregate {

	private static final long serialVersionUID = 1L;
	
	// Item number within its NF-e; with the NF-e it forms the identity used by equals, hashCode
	// and the unique constraint on nFeId and nItem.
	private int nItem;
	// Source of product, unit price and tax map; most derived getters fail when this is null.
	private ProcessAgreement processAgreement;
	// Stored as the numeric value of an IndTot, so both setter overloads leave the same int in
	// this one-digit column.
	private int indTot;
	private char tpDet;
	// Starts at ZERO, so every amount derived from it is zero until a quantity is set.
	private BigDecimal qCom;
	private CFOP cfop;
	// icms through issqn are lazy caches filled from the agreement's tax map; their getters are
	// @Transient, so they are not persisted, and once filled they are not refreshed if the
	// agreement is replaced.
	private JNFeICMS icms;
	private JNFeIPI ipi;
	private JNFePIS pis;
	private JNFeCOFINS cofins;
	private JNFeISSQN issqn;
	private String infAdProd;
	private String xPed;
	private int nItemPed;
	
	/**
	 * Empty constructor.
	 */
	public JNFeDetalhe() {
		// Defaults are: counted in the NF-e total, treated as a product, zero quantity, and empty
		// additional info rather than null.
		setIndTot(IndTot.SOMA);
		setTpDet(TpDet.PRODUTO);
		setQCom(BigDecimal.ZERO);
		setInfAdProd("");
	}
	
	/**
	 * Parent constructor.
	 * 
	 * @param nFe
	 * @param nItem
	 */
	public JNFeDetalhe(JNFe nFe, int nItem) {
		// Chaining through this() gives every other constructor the same defaults before the
		// parent, item number, agreement, CFOP or quantity are applied.
		this();
		setNFe(nFe);
		setNItem(nItem);
	}
	
	/**
	 * Item constructor.
	 * 
	 * @param nFe
	 * @param nItem
	 * @param processAgreement
	 */
	public JNFeDetalhe(JNFe nFe, int nItem, ProcessAgreement processAgreement) {
		this(nFe, nItem);
		setProcessAgreement(processAgreement);
	}
	
	/**
	 * Quantity constructor.
	 * 
	 * @param nFe
	 * @param nItem
	 * @param processAgreement
	 * @param cfop
	 * @param qCom
	 */
	public JNFeDetalhe(JNFe nFe, int nItem, ProcessAgreement processAgreement, CFOP cfop, BigDecimal qCom) {
		this(nFe, nItem, processAgreement);
		setCFOP(cfop);
		setQCom(qCom);
	}
	
	/**
	 * Lista de impostos do detalhe.
	 */
	@Transient
	public Map<String, Tax> getImpostos() {
		// Without an agreement a new empty map is returned on each call, so entries put into it
		// are not kept anywhere.
		if (getProcessAgreement()!=null) {
			return getProcessAgreement().getTaxes();
		}
		return new HashMap<String, Tax>();
	}
	
	/**
	 * Obtém o número do item.
	 *
	 */
	public int getNItem() {
		return nItem;
	}
	/**
	 * Atribui o número do item.
	 *
	 * @param nItem
	 */
	public void setNItem(int nItem) {
		this.nItem = nItem;
	}
	
	/**
	 * ProcessAgreement.
	 * 
	 */
	@ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name="processAgreement")
	public ProcessAgreement getProcessAgreement() {
		return processAgreement;
	}

	/**
	 * Atribui o ProcessAgreement.
	 * 
	 * @param processAgreement
	 */
	public void setProcessAgreement(ProcessAgreement processAgreement) {
		this.processAgreement = processAgreement;
	}

	/**
	 * Indicador de total.
	 * 
	 * <ul>
	 * <li>0-comprova que o item não compõe o valor total da NF</li>
	 * <li>1-comprova que o item compõe o valor total da NF</li>
	 * </ul>
	 *
	 */
	@Column(precision=1, scale=0)
	public int getIndTot() {
		return indTot;
	}
	
	/**
	 * Atribui o indicador de total.
	 *
	 * @param indTot
	 */
	public void setIndTot(int indTot) {
		this.indTot = indTot;
	}
	
	/**
	 * Atribui o indicador de total.
	 *
	 * @param indTot
	 */
	public void setIndTot(IndTot indTot) {
		this.indTot = indTot.getValue();
	}

	/**
	 * Tipo de decrição indicandop entre produto e serviço.
	 *
	 */
	public char getTpDet() {
		return tpDet;
	}

	/**
	 * Atribui o tipo de descrição.
	 *
	 * @param tpDet
	 */
	public void setTpDet(char tpDet) {
		this.tpDet = tpDet;
	}

	/**
	 * Atribui o tipo de descrição.
	 *
	 * @param tpDet
	 */
	public void setTpDet(TpDet tpDet) {
		this.tpDet = tpDet.getValue();
	}

	/**
	 * Indica se o item é um serviço.
	 */
	@Transient
	public boolean isServico() {
		return getTpDet()==TpDet.SERVICO.getValue();
	}

	/**
	 * Produto.
	 */
	@Transient
	public ProcessDocument getProduto() {
		// Both the agreement and its process document must exist; otherwise this throws
		// IllegalStateException, which then reaches callers of getCProd, getXProd, getUCom and the
		// ProdUtils-based getters.
		if (getProcessAgreement()!=null && getProcessAgreement().getProcessDocument()!=null) {
			return getProcessAgreement().getProcessDocument();
		}
		throw new IllegalStateException("O item não está associado a preço.");		
	}
	
	/**
	 * Código do produto.
	 */
	@Transient
	public String getCProd() {
		return getProduto().getDocCode();
	}

	/**
	 * Código GTIN.
	 */
	@Transient
	public String getCEAN() {
		return ProdUtils.getGTIN(getProduto());
	}

	/**
	 * Descrição do produto.
	 */
	@Transient
	public String getXProd() {
		return getProduto().getDocName();
	}

	/**
	 * NCM.
	 */
	@Transient
	public String getNCM() {
		return ProdUtils.getNCM(getProduto());
	}

	/**
	 * EXTIPI
	 */
	@Transient
	public String getEXTIPI() {
		return ProdUtils.getEXTIPI(getProduto());
	}

	/**
	 * Gênero do produto.
	 */
	@Transient
	public String getGenero() {
		return ProdUtils.getGenero(getProduto());
	}

	/**
	 * NCM preferencial ou Gênero se não tributado por IPI nem comércio exterior.
	 */
	@Transient
	public String getNCMouGenero() {
		// isComercioExterior and isTributadoIPI both return false here, so unless a subclass
		// overrides one of them this always takes the gênero branch; when either holds, a
		// service item yields "99" and a product yields its NCM.
		if (isComercioExterior() || isTributadoIPI()) {
			if (isServico()) {
				return "99";
			}
			return ProdUtils.getNCM(getProduto());
		}
		return ProdUtils.getGenero(getProduto());
	}

	/**
	 * Indica venda externa.
	 */
	@Transient
	public boolean isComercioExterior() {
		// Fixed false in this class; it only steers getNCMouGenero.
		return false;
	}

	/**
	 * Indica tributado pelo IPI.
	 */
	@Transient
	public boolean isTributadoIPI() {
		return false;
	}

	/**
	 * CFOP do item formatado.
	 */
	@Transient
	public String getCFOPAsString() {
		// Passes the cfop field itself, not getCFOP(), together with the parent NF-e.
		return CFOPUtils.validaAplicabilidade(cfop, getNFe());
	}
	
	/**
	 * CFOP.
	 */
	@ManyToOne
	@JoinColumn(name="cfopId")
	public CFOP getCFOP() {
		return cfop;
	}

	/**
	 * Atribui o CFOP.
	 *
	 * @param cfop
	 */
	public void setCFOP(CFOP cfop) {
		this.cfop = cfop;
	}

	/**
	 * Unidade de comercialização do produto.
	 */
	@Transient
	public String getUCom() {
		// Needs the product to have a unit; a null unit fails on null.
		return getProduto().getUnit().getUnitCode();
	}
	
	/**
	 * Quantidade.
	 *
	 */
	public BigDecimal getQCom() {
		return qCom;
	}

	/**
	 * Atribui a quantidade.
	 *
	 * @param qCom
	 */
	public void setQCom(BigDecimal qCom) {
		this.qCom = qCom;
	}

	/**
	 * Preço unitário.
	 */
	@Transient
	public BigDecimal getVUnCom() {
		// Unlike getProduto, a missing agreement fails here with NullPointerException.
		return getProcessAgreement().getAgreementPrice();
	}

	/**
	 * Preço total.
	 */
	@Transient
	public BigDecimal getNProd() {
		// Price times quantity. For example, 12.50 × 4 gives 50.00, because BigDecimal.multiply
		// adds the scales of both factors.
		return getProcessAgreement().getAgreementPrice().multiply(getQCom());
	}

	// The tributável getters mirror the commercial ones: empty GTIN, and the same unit, quantity
	// and unit price.
	@Transient
	public String getCEANTrib() {
		return "";
	}

	@Transient
	public String getUTrib() {
		return getUCom();
	}

	@Transient
	public BigDecimal getQTrib() {
		return getQCom();
	}

	@Transient
	public BigDecimal getVUnTrib() {
		return getVUnCom();
	}

	// Freight, insurance, discount and other per-item values are always zero.
	@Transient
	public BigDecimal getVFrete() {
		return BigDecimal.ZERO;
	}

	@Transient
	public BigDecimal getVSeg() {
		return BigDecimal.ZERO;
	}

	@Transient
	public BigDecimal getVDesc() {
		return BigDecimal.ZERO;
	}

	@Transient
	public BigDecimal getVOutro() {
		return BigDecimal.ZERO;
	}
	
	@Transient
	public String getOrig() {
		// Text form of the agreement's procurement option, via String.valueOf.
		return String.valueOf(getProcessAgreement().getProcurementOption());
	}

	@Transient
	public JNFeICMS getICMS() {
		// The lookup uses the key "ICMS". A missing key leaves the field null, so the lookup
		// repeats on every call and callers that dereference the result fail; a value of another
		// type raises ClassCastException.
		if (icms==null) {
			Map<String, Tax> impostos = getProcessAgreement().getTaxes();
			icms = (JNFeICMS) impostos.get("ICMS");
		}
		return icms;
	}
	
	@Transient
	public String getICMSTag() {
		return getICMS().getTag();
	}
	
	// The result depends only on whether the ICMS tag is non-null; the tag argument does not
	// change it, so every guarded ICMS getter below is either filled or blanked together.
	@Transient
	public boolean isICMSPropertyRequired(String tag) {
		return getICMSTag()!=null;
	}
	
	@Transient
	public String getICMSCST() {
		// For a given ICMS exactly one of getICMSCST and getICMSCSOSN can be used: this one throws
		// for a Simples Nacional code, and the other throws for the rest.
		if (!getICMS().getC_ICMS().isSimplesNacional()) {
			return isICMSPropertyRequired("CST") ? getICMS().getC_ICMS().toString() : "";
		}
		throw new IllegalArgumentException("Usar somente quando não é simples nacional.");
	}

	@Transient
	public String getICMSCSOSN() {
		if (getICMS().getC_ICMS().isSimplesNacional()) {
			return isICMSPropertyRequired("CSOSN") ? getICMS().getC_ICMS().toString() : "";
		}
		throw new IllegalArgumentException("Usar somente quando é simples nacional.");
	}
	
	@Transient
	public char getICMSModBC() {
		// Char getters return a blank ' ' when not required, while BigDecimal and String getters
		// return null.
		return isICMSPropertyRequired("modBC") ? getICMS().getModBC() : ' ';
	}
	
	@Transient
	protected BigDecimal getICMSVBCCalc() {
		// The per-unit base is multiplied by the quantity, so a base of 100.00 with qCom 3 gives
		// 300.00; getVICMSCalc applies the same rule to the tax value.
		return getICMS().getTaxBaseValue().multiply(getQCom());
	}
	
	@Transient
	public BigDecimal getICMSVBC() {
		return isICMSPropertyRequired("vBC") ? getICMSVBCCalc() : null;
	}
	
	@Transient
	public BigDecimal getPICMS() {
		return isICMSPropertyRequired("pICMS") ? getICMS().getTaxRate() : null;
	}
	
	@Transient
	protected BigDecimal getVICMSCalc() {
		return getICMS().getTaxValue().multiply(getQCom());
	}
	
	@Transient
	public BigDecimal getVICMS() {
		return isICMSPropertyRequired("vICMS") ? getVICMSCalc() : null;
	}
	
	@Transient
	public BigDecimal getICMSPRedBC() {
		return isICMSPropertyRequired("pRedBC") ? getICMS().getPRedBC() : null;
	}
	
	@Transient
	public char getICMSModBCST() {
		return isICMSPropertyRequired("modBCST") ? getICMS().getModBCST() : ' ';
	}
	
	// Guarded by the "modBCST" check, but the outcome is the same as for any tag, since only the
	// tag's presence matters.
	@Transient
	public BigDecimal getICMSPMVAST() {
		return isICMSPropertyRequired("modBCST") ? getICMS().getPMVAST() : null;
	}
	
	@Transient
	public BigDecimal getICMSPRedBCST() {
		return isICMSPropertyRequired("modBCST") ? getICMS().getPRedBCST() : null;
	}
	
	@Transient
	public BigDecimal getICMSVBCST() {
		return isICMSPropertyRequired("modBCST") ? getICMS().getVBCST() : null;
	}
	
	@Transient
	public BigDecimal getPICMSST() {
		return isICMSPropertyRequired("modBCST") ? getICMS().getPICMSST() : null;
	}
	
	@Transient
	public BigDecimal getVICMSST() {
		return isICMSPropertyRequired("modBCST") ? getICMS().getVICMSST() : null;
	}
	
	@Transient
	public char getMotDesICMS() {
		return isICMSPropertyRequired("motDesICMS") ? getICMS().getMotDesICMS() : ' ';
	}
	
	@Transient
	public BigDecimal getICMSVBCSTRet() {
		return isICMSPropertyRequired("vBCSTRet") ? getICMS().getVBCSTRet() : null;
	}
	
	@Transient
	public BigDecimal getICMSVICMSSTRet() {
		return isICMSPropertyRequired("vICMSSTRet") ? getICMS().getVICMSSTRet() : null;
	}
	
	@Transient
	public BigDecimal getICMSPBCOp() {
		return isICMSPropertyRequired("pBCOp") ? getICMS().getPBCOp() : null;
	}
	
	@Transient
	public String getICMSUFST() {
		return isICMSPropertyRequired("UFST") ? getICMS().getUFST() : null;
	}
	
	@Transient
	public BigDecimal getICMSPCredSN() {
		return isICMSPropertyRequired("pCredSN") ? getICMS().getPCredSN() : null;
	}
	
	@Transient
	public BigDecimal getICMSVCredICMSSN() {
		return isICMSPropertyRequired("vCredICMSSN") ? getICMS().getVCredICMSSN() : null;
	}
	
	@Transient
	public JNFeIPI getIPI() {
		if (ipi==null) {
			// Same lazy lookup, with the key "IPI"; unlike ICMS, the IPI getters below have no
			// required-check, so a missing IPI entry fails on null.
			Map<String, Tax> impostos = getProcessAgreement().getTaxes();
			ipi = (JNFeIPI) impostos.get("IPI");
		}
		return ipi;
	}
	
	@Transient
	public String getIPITag() {
		// Prefixes "IPI" to the CST group; if the group is null, StringBuilder.append writes the
		// text "null".
		return new StringBuilder("IPI").append(getIPI().getCST().getGroup()).toString();
	}
	
	@Transient
	public String getClEnq() {
		return null;
	}
		
	@Transient
	public String getCNPJProd()	{
		return null;
	}
	
	@Transient
	public String getCSelo() {
		return getIPI().getCSelo();
	}
	
	@Transient
	public String getQSelo() {
		return null;
	}
	
	@Transient
	public String getCEnq() {
		// Always returns this fixed code.
		return "999";
	}
	
	@Transient
	public String getIPICST() {
		return getIPI().getCST().getValue();
	}
	
	@Transient
	public String getIPIVBC() {
		// String form through the NF-e's standard formatter, while getIPIVBCCalc gives the raw
		// BigDecimal; this needs the parent NF-e to be set.
		return getNFe().getFormatadorPadrao().format(getIPIVBCCalc());
	}
	
	@Transient
	public BigDecimal getIPIVBCCalc() {
		return getIPI().getTaxBaseValue().multiply(getQCom());
	}
	
	@Transient
	public String getPIPI() {
		return getNFe().getFormatadorPadrao().format(getIPI().getTaxRate());
	}
	
	@Transient
	public String getQUnid() {
		return "";
	}
	
	@Transient
	public String getVUnid() {
		return "";
	}
	
	@Transient
	public String getVIPI() {
		return getNFe().getFormatadorPadrao().format(getVIPICalc());
	}
	
	@Transient
	public BigDecimal getVIPICalc() {
		return getIPI().getTaxValue().multiply(getQCom());
	}
	
	@Transient
	public JNFePIS getPIS() {
		if (pis==null) {
			// Same caching with the key "PIS", and the tag is built as "PIS" plus the CST group.
			Map<String, Tax> impostos = getProcessAgreement().getTaxes();
			pis = (JNFePIS) impostos.get("PIS");
		}
		return pis;
	}
	
	@Transient
	public String getPISTag() {
		return new StringBuilder("PIS").append(getPIS().getCST().getGroup()).toString();
	}
	
	@Transient
	public String getPISCST() {
		return getPIS().getCST().getValue();
	}
	
	@Transient
	public BigDecimal getPISVBCCalc() {
		return getPIS().getTaxBaseValue().multiply(getQCom());
	}

	@Transient
	public BigDecimal getPPIS() {
		return getPIS().getTaxRate();
	}

	// Quantity-based base and rate are not provided for PIS or COFINS; these getters always return
	// null.
	@Transient
	public BigDecimal getPISQBCProd() {
		return null;
	}
	
	@Transient
	public BigDecimal getPISVAliqProd() {
		return null;
	}
	
	@Transient
	public BigDecimal getVPISCalc() {
		return getPIS().getTaxValue().multiply(getQCom());
	}
	
	@Transient
	public JNFeCOFINS getCOFINS() {
		if (cofins==null) {
			// Same caching with the key "COFINS".
			Map<String, Tax> impostos = getProcessAgreement().getTaxes();
			cofins = (JNFeCOFINS) impostos.get("COFINS");
		}
		return cofins;
	}
	
	@Transient
	public String getCOFINSTag() {
		return new StringBuilder("COFINS").append(getCOFINS().getCST().getGroup()).toString();
	}
	
	@Transient
	public String getCOFINSCST() {
		return getCOFINS().getCST().getValue();
	}
	
	@Transient
	public BigDecimal getCOFINSVBCCalc() {
		return getCOFINS().getTaxBaseValue().multiply(getQCom());
	}
	
	@Transient
	public BigDecimal getPCOFINS() {
		return getCOFINS().getTaxRate();
	}
	
	@Transient
	public BigDecimal getCOFINSQBCProd() {
		return null;
	}
	
	@Transient
	public BigDecimal getCOFINSVAliqProd() {
		return null;
	}
	
	@Transient
	public BigDecimal getVCOFINSCalc() {
		return getCOFINS().getTaxValue().multiply(getQCom());
	}
	
	@Transient
	public JNFeISSQN getIssqn() {
		if (issqn==null) {
			// Same caching with the key "ISSQN"; no other getter in this class reads it.
			Map<String, Tax> impostos = getProcessAgreement().getTaxes();
			issqn = (JNFeISSQN) impostos.get("ISSQN");
		}
		return issqn;
	}

	@Column(length=255)
	public String getInfAdProd() {
		return infAdProd;
	}
	public void setInfAdProd(String infAdProd) {
		this.infAdProd = infAdProd;
	}

	// These totals are fixed strings and do not read getVFrete, getVSeg or getVDesc.
	@Transient
	public String getVFreteTotal() {
		return "0.00";
	}

	@Transient
	public String getVSegTotal() {
		return "0.00";
	}

	@Transient
	public String getVDescTotal() {
		return "0.00";
	}
	
	// Order reference limited to 15 characters by the column.
	@Column(length=15) 
	public String getXPed() {
		return xPed;
	}

	public void setXPed(String xPed) {
		this.xPed = xPed;
	}

	public int getNItemPed() {
		return nItemPed;
	}

	public void setNItemPed(int nItemPed) {
		this.nItemPed = nItemPed;
	}

	@Override
	public boolean equals(Object other) {
        // Equal when both refer to the same NF-e (both null, or equal) and have the same item
        // number; instanceof lets a subclass instance equal a plain detail with the same pair.
        if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof JNFeDetalhe) ) return false;
		 JNFeDetalhe castOther = (JNFeDetalhe) other; 
         
		 return ( (this.getNFe()==castOther.getNFe()) || ( this.getNFe()!=null && castOther.getNFe()!=null && this.getNFe().equals(castOther.getNFe()) ) )
 && (this.getNItem()==castOther.getNItem() );
	}

	@Override
	public int hashCode() {
		 // Uses the same two fields as equals. For example, with a null NF-e and item 2: 37 × 17 +
		 // 0 = 629, then 37 × 629 + 2 = 23275.
		 int result = 17;
         
		 result = 37 * result + ( getNFe() == null ? 0 : this.getNFe().hashCode() );
		 result = 37 * result + this.getNItem();
		 return result;
	}
		
}

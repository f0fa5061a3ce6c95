/*
 * Stands in for the org.helianto framework. An entity's agreement with a partner over a process
 * document (the product): price, procurement option and the taxes keyed by name.
 */
package org.helianto.inventory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.helianto.core.Entity;
import org.helianto.partner.Partner;
import org.helianto.process.ProcessDocument;

@javax.persistence.Entity
@Table(name="inv_processAgreement")
public class ProcessAgreement implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Entity entity;
	private long internalNumber;
	private String agreementDesc = "";
	private ProcessDocument processDocument;
	private Partner partner;
	private BigDecimal agreementPrice = BigDecimal.ZERO;
	private char procurementOption = ' ';
	private Map<String, Tax> taxes = new HashMap<String, Tax>();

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

	public long getInternalNumber() {
		return internalNumber;
	}
	public void setInternalNumber(long internalNumber) {
		this.internalNumber = internalNumber;
	}

	public String getAgreementDesc() {
		return agreementDesc;
	}
	public void setAgreementDesc(String agreementDesc) {
		this.agreementDesc = agreementDesc;
	}

	@ManyToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="processDocumentId")
	public ProcessDocument getProcessDocument() {
		return processDocument;
	}
	public void setProcessDocument(ProcessDocument processDocument) {
		this.processDocument = processDocument;
	}

	@ManyToOne
	@JoinColumn(name="partnerId")
	public Partner getPartner() {
		return partner;
	}
	public void setPartner(Partner partner) {
		this.partner = partner;
	}

	public BigDecimal getAgreementPrice() {
		return agreementPrice;
	}
	public void setAgreementPrice(BigDecimal agreementPrice) {
		this.agreementPrice = agreementPrice;
	}

	public char getProcurementOption() {
		return procurementOption;
	}
	public void setProcurementOption(char procurementOption) {
		this.procurementOption = procurementOption;
	}

	@OneToMany(cascade=CascadeType.ALL)
	@JoinTable(name="inv_agreementTax"
		, joinColumns=@JoinColumn(name="processAgreementId")
		, inverseJoinColumns=@JoinColumn(name="taxId"))
	@MapKeyColumn(name="taxName")
	public Map<String, Tax> getTaxes() {
		return taxes;
	}
	public void setTaxes(Map<String, Tax> taxes) {
		this.taxes = taxes;
	}

}

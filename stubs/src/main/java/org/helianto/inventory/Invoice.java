/*
 * Stands in for the org.helianto framework. Root of the invoices (one table, one-char
 * discriminator "type"): an entity's numbered document to a partner, with its code builder,
 * dates, type and blocking state. Numbered by SequenceMgr under the key "INVOICE".
 */
package org.helianto.inventory;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.helianto.core.Entity;
import org.helianto.core.number.Sequenceable;
import org.helianto.document.Serializer;
import org.helianto.partner.Partner;

@javax.persistence.Entity
@Table(name="inv_invoice")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="type", discriminatorType=DiscriminatorType.CHAR)
@DiscriminatorValue("0")
public abstract class Invoice implements Serializable, Sequenceable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Entity entity;
	private long internalNumber;
	private String docCode = "";
	private String docName = "";
	private String docFile = "";
	private Serializer documentCodeBuilder;
	private Partner partner;
	private Date issueDate;
	private Date shipmentDate;
	private char invoiceType = ' ';
	private char blockingState = BlockingState.OPEN.getValue();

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

	@Transient
	public String getInternalNumberKey() {
		return "INVOICE";
	}

	public long getInternalNumber() {
		return internalNumber;
	}
	public void setInternalNumber(long internalNumber) {
		this.internalNumber = internalNumber;
	}

	public String getDocCode() {
		return docCode;
	}
	public void setDocCode(String docCode) {
		this.docCode = docCode;
	}

	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocFile() {
		return docFile;
	}
	public void setDocFile(String docFile) {
		this.docFile = docFile;
	}

	@ManyToOne
	@JoinColumn(name="documentCodeBuilderId")
	public Serializer getDocumentCodeBuilder() {
		return documentCodeBuilder;
	}
	public void setDocumentCodeBuilder(Serializer documentCodeBuilder) {
		this.documentCodeBuilder = documentCodeBuilder;
	}

	@ManyToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="partnerId")
	public Partner getPartner() {
		return partner;
	}
	public void setPartner(Partner partner) {
		this.partner = partner;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getIssueDate() {
		return issueDate;
	}
	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getShipmentDate() {
		return shipmentDate;
	}
	public void setShipmentDate(Date shipmentDate) {
		this.shipmentDate = shipmentDate;
	}

	public char getInvoiceType() {
		return invoiceType;
	}
	public void setInvoiceType(char invoiceType) {
		this.invoiceType = invoiceType;
	}

	public char getBlockingState() {
		return blockingState;
	}
	public void setBlockingState(char blockingState) {
		this.blockingState = blockingState;
	}

	/**
	 * Derives the invoice's own calculated data: a numbered invoice without a document code
	 * takes the one its code builder makes from the number.
	 */
	public void calculate() {
		if (getDocumentCodeBuilder()!=null && getInternalNumber()>0 && (getDocCode()==null || getDocCode().length()==0)) {
			setDocCode(getDocumentCodeBuilder().buildCode(getInternalNumber()));
		}
	}

}

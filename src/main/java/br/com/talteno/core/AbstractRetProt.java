/*
 * Extends the reply record with protocol data. The protocol number lives in the inherited chave
 * column, an ID is derived from it, and the received XML is kept as a large object. As a mapped
 * superclass, its mapped properties go into the table of the concrete subclass.
 */
package br.com.talteno.core;

import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Mapped superclass for response from the web service that include a NFe protocol.
 * 
 */
@MappedSuperclass
public abstract class AbstractRetProt 
	extends AbstractRet {
	
	private static final long serialVersionUID = 7741807106755845707L;

	private String infId;
	
	private byte[] xmlRec;
	
	public AbstractRetProt() {
		super();
		setInfId("");
	}
	
	/**
     * Protocolo, kept as the chave.
     */
	@Transient
    public String getNProt() {
        // The protocol has no column of its own; reading it reads the chave.
        return getNChave();
    }

	/**
     * Protocolo, kept as the chave.
     * 
     * @param prot
     */
    public void setNProt(String prot) {
        // Writing the protocol overwrites the chave.
        setNChave(prot);
    }
    
    /**
     * ID.
     */
    @Transient
    public String getInfId() {
        // Derived from the chave on each call rather than read from the infId field. For example,
        // chave "123" gives "ID123".
        return new StringBuilder("ID").append(getNChave()).toString();
    }
    
    /**
     * ID.
     * 
     * @param infId
     */
    public void setInfId(String infId) {
        this.infId = infId;
    }

    /**
     * XML recebido.
     */
    @Lob
    public byte[] getXmlRec() {
        return xmlRec;
    }

    /**
     * @param xmlRec
     */
    public void setXmlRec(byte[] xmlRec) {
        this.xmlRec = xmlRec;
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object other) {
        // Only other AbstractRetProt instances can match; the rest is the inherited
        // entity-and-number comparison.
        if (other instanceof AbstractRetProt) {
            return super.equals(other);
        }
        return false;
    }
	
}

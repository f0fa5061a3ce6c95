/*
 * Mapped superclass for a stored XML document: the generated id, the internal number it is filed
 * under and the document text as a large object. The Source is kept in memory only; when none was
 * set, getSource reads the stored text.
 */
package br.com.talteno.core;

import java.io.Serializable;
import java.io.StringReader;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 * Documento xml.
 */
@MappedSuperclass
public abstract class AbstractXml implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private long internalNumber;

	private String comoXml;

	private Source source;

	/**
	 * Default constructor.
	 */
	protected AbstractXml() {
		super();
	}

	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Número interno.
	 */
	public long getInternalNumber() {
		return internalNumber;
	}

	public void setInternalNumber(long internalNumber) {
		this.internalNumber = internalNumber;
	}

	/**
	 * Documento como texto.
	 */
	@Lob
	public String getComoXml() {
		return comoXml;
	}

	public void setComoXml(String comoXml) {
		this.comoXml = comoXml;
	}

	/**
	 * Documento como Source.
	 */
	@Transient
	public Source getSource() {
		// A row loaded from the database has no Source yet, so its text is read instead.
		if (source==null && comoXml!=null && comoXml.length()>0) {
			return new StreamSource(new StringReader(comoXml));
		}
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

}

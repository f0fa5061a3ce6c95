/*
 * Persists a request to void ("inutilizar") a range of invoice numbers within one JNFeSerie. Each
 * row is unique both by series plus range and by entity plus internal number. CNPJ, model and the
 * tag identifier are read through the series, so a series must be assigned before those getters
 * are called or they throw NullPointerException. Equality and hashing use the same three fields as
 * the first unique constraint.
 */
package br.com.talteno.core;

import java.text.DecimalFormat;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.helianto.document.base.AbstractPrivateControl;

@Entity
@Table(name="jnfe_inutNFe",
        uniqueConstraints= {
                @UniqueConstraint(columnNames={"serieId", "nNFIni", "nNFFin"}),
                @UniqueConstraint(columnNames={"entityId", "internalNumber"})})
public class InutNFe extends AbstractPrivateControl {

	private static final long serialVersionUID = 1L;

	private JNFeSerie serie;
	private int nNFIni;
	private int nNFFin;
	private String infId;
	private int ano;
	private String xJust;

	/**
	 * Public constructor.
	 */
	public InutNFe() {
		// The justification starts as an empty string rather than null.
		setXJust("");
	}

	/**
	 * Public constructor.
	 * @param jNFeSerie 
	 */
	public InutNFe(JNFeSerie jNFeSerie) {
		this();
		// The owning entity is copied from the series, so both unique constraints refer to the
		// same entity; a null series throws NullPointerException here.
		super.setEntity(jNFeSerie.getEntity());
		setSerie(jNFeSerie);
	}	
	
	/**
	 * Internal number key.
	 */
	@Transient
	public String getInternalNumberKey() {
		return "INUTNFE";
	}

	/**
	 * NFe serie.
	 */
	@ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn( name="serieId" )
	public JNFeSerie getSerie() {
		return serie;
	}

	/**
	 * @param serie 
	 */
	public void setSerie(JNFeSerie serie) {
		this.serie = serie;
	}
	
	/**
	 * CNPJ do emitente.
	 */
	@Transient
	public String getCNPJ() {
		return getSerie().getCNPJ();
	}
	
	/**
	 * Número da NF inicial a ser inutilizada.
	 */
	@Column(name="NNFIni", precision = 9, nullable = false)
	public int getNNFIni() {
		return nNFIni;
	}

	/**
	 * @param ini 
	 */
	public void setNNFIni(int ini) {
		nNFIni = ini;
	}

	/**
	 * Número da NF final a ser inutilizada.
	 */
	@Column(name="NNFFin", precision = 9, nullable = false)
	public int getNNFFin() {
		return nNFFin;
	}

	/**
	 * @param fin 
	 */
	public void setNNFFin(int fin) {
		nNFFin = fin;
	}

	/**
	 * Identificador da TAG a ser inutilizada.
	 */
	@Transient
	public String getInfId() {
		// Each range bound is padded to nine digits, e.g. 5 becomes "000000005".
		DecimalFormat formatter = new DecimalFormat("000000000");
		// The identifier is the literal "ID" followed, with no separators, by the series' UF code,
		// the two-digit year, CNPJ, model and series text, then the padded first and last numbers;
		// e.g. the range 5 to 12 ends in "000000005000000012".
		return new StringBuilder("ID")
				.append(getSerie().getCUF())
				.append(new DecimalFormat("00").format(getAno()))
				.append(getSerie().getCNPJ())
				.append(getSerie().getSerieModelo())
				.append(getSerie().getSerieAsString())
				.append(formatter.format(getNNFIni()))
				.append(formatter.format(getNNFFin()))
				.toString();
	}

	/**
	 * @param infId 
	 */
	public void setInfId(String infId) {
		this.infId = infId;
	}

	/**
	 * Descrição do serviço.
	 */
	@Transient
	public String getXServ() {
		return "INUTILIZAR";
	}

	/**
	 * Ano de inutilização da numeração.
	 */
	@Column(precision = 2)
	public int getAno() {
		return ano;
	}

	/**
	 * @param ano 
	 */
	public void setAno(int ano) {
		this.ano = ano;
	}

	/**
	 * Modelo.
	 */
	@Transient
	public String getSerieModelo() {
		return getSerie().getSerieModelo();
	}

	/**
	 * @param mod 
	 */
	public void setMod(String mod) {
		// Only compares the given model with the series' model and throws on a mismatch; nothing
		// is stored, and a null argument throws NullPointerException.
		if (!mod.equals(getSerie().getSerieModelo())) {
			throw new IllegalArgumentException("Modelo informado não corresponde ao modelo desta série.");
		}
	}
	
	/**
	 * Justificativa.
	 */
	@Column(length = 255)
	public String getXJust() {
		return xJust;
	}

	/**
	 * @param just 
	 */
	public void setXJust(String just) {
		xJust = just;
	}

	/**
	 * Equals implementation.
	 *
	 * @param other
	 */
	public boolean equals(Object other) {
		if ( this == other ) return true;
		if ( other == null ) return false;
		if ( !(other instanceof InutNFe) ) return false;
		InutNFe castOther = (InutNFe) other;
		// Two series match when both are null, are the same instance, or are equal by their own
		// equals; both range ends must also match exactly.
		return ( (this.getSerie()==castOther.getSerie()) || ( this.getSerie()!=null && castOther.getSerie()!=null && this.getSerie().equals(castOther.getSerie()) ) )
				&& (this.getNNFIni()==castOther.getNNFIni() )
				&& (this.getNNFFin()==castOther.getNNFFin() )				
		;
	}

	/**
	 * HashCode implementation.
	 */
	public int hashCode() {
		int result = 17;
		// With no series, ini 1 and fin 3, the steps give 629, then 23274, then 861141.
		result = 37 * result + ( getSerie() == null ? 0 : this.getSerie().hashCode() );
		result = 37 * result + this.getNNFIni();
		result = 37 * result + this.getNNFFin();
		return result;
	}

}

/*
 * XML content attached to an EnvNFe and stored in table jnfe_envNFeXml, where each envNFeId and
 * internalNumber pair is unique. Constructors set the batch and the number, then either raw XML
 * text, or an empty string followed by a Source. equals and hashCode use the same two fields as
 * the unique constraint.
 */
package br.com.talteno.core;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.xml.transform.Source;

/**
 * Dado xml
 *
 */
@Entity 
@Table(
		name="jnfe_envNFeXml",
		uniqueConstraints = @UniqueConstraint(columnNames={"envNFeId", "internalNumber"})
)
public class JNFeXml 
	extends AbstractXml {
	
	private static final long serialVersionUID = 1L;

	private EnvNFe envNFe;
	
	public JNFeXml(EnvNFe envNFe, long internalNumber, String comoXml){
		setEnvNFe(envNFe);
		setInternalNumber(internalNumber);
		setComoXml(comoXml);
	}
	
	// Sets empty text first, then hands the Source to the inherited setSource.
	public JNFeXml(EnvNFe envNFe, long internalNumber, Source source){
		this(envNFe, internalNumber, "");
		setSource(source);
	}
	
	public JNFeXml(EnvNFe envNFe, long internalNumber){
		this(envNFe, internalNumber, "");
	}
	
	// Package-private no-argument constructor, left for JPA instantiation.
	JNFeXml(){
		super();
	}
	
	@ManyToOne
	@JoinColumn(name="envNFeId", nullable=true)
	public EnvNFe getEnvNFe() {
		return envNFe;
	}
	
	public void setEnvNFe(EnvNFe envNFe) {
		this.envNFe = envNFe;
	}

	@Override
	public boolean equals(Object other) {
		if ( this == other ) return true;
		if ( (other == null) ) return false;
		if ( !(other instanceof JNFeXml) ) return false;
		JNFeXml castOther = (JNFeXml) other;
		// The EnvNFe values must be the same reference, or both non-null and equal, and the
		// internal numbers must be equal longs.
		return ( (this.getEnvNFe()==castOther.getEnvNFe()) || ( this.getEnvNFe()!=null && castOther.getEnvNFe()!=null && this.getEnvNFe().equals(castOther.getEnvNFe()) ) )
		 && (this.getInternalNumber()==castOther.getInternalNumber());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + ( getEnvNFe() == null ? 0 : this.getEnvNFe().hashCode() );
		// The cast keeps only the low 32 bits, so numbers that differ only above them share a hash
		// but still compare unequal.
		result = 37 * result + (int) this.getInternalNumber();
		return result;
	}
	
}

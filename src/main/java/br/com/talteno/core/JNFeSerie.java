/*
 * Numbering series of NFe for one emitente, built on the Serializer counter and stored under
 * discriminator "S". Its builder code is the emitente alias, a colon, the model, and the series
 * number padded to three digits. The builder name puts "Série " in front of that code. Entity,
 * CNPJ, IE, IM, state and city codes all come from the linked Emitente, so most transient getters
 * need one to be set.
 */
package br.com.talteno.core;

import br.com.talteno.base.ModeloNFe;
import br.com.talteno.base.TpSerie;
import br.com.talteno.util.CNPJUtils;

import java.text.DecimalFormat;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.helianto.document.Serializer;

/**
 * Serie de numeracao de NFe de um emitente.
 */
@Entity
@DiscriminatorValue("S")
public class JNFeSerie
	extends Serializer
	implements NFeSerie {

	private static final long serialVersionUID = 1L;

	private Emitente emitente;
	
	private String serieModelo;
	
	private int serieNumero;
	
	public JNFeSerie(){
		super();
	}
	
	public JNFeSerie(Emitente emitente){
		// Defaults to ModeloNFe._55 in its string form and series number 1.
		this(emitente, ModeloNFe._55.toString(), 1);
	}

	/**
	 * The emitente must not be null, because its entity is read first.
	 */
	public JNFeSerie(Emitente emitente, String serieModelo, int serieNumero){
		this();
		setEntity(emitente.getEntity());
		setEmitente(emitente);
		setSerieModelo(serieModelo);
		setSerieNumero(serieNumero);
		// Issued numbers are formatted to nine digits, and the content type 'S' tags this
		// serializer.
		setNumberPattern("000000000");
		setContentType('S');
	}

	@Transient
	public StringBuilder getSegmentoModeloSerie(){
		// For example, model "55" and series 1 give "55001".
		return new StringBuilder(getSerieModelo()).append(getSerieAsString());
	}

	@Transient
	public StringBuilder getSegmentoAliasModeloSerie(){
		if(getEmitente()!=null){
			// For example, alias "A" gives "A:55001".
			return new StringBuilder(emitente.getEntityAlias()).append(":").append(getSegmentoModeloSerie());
		}
		// Fallback code used when no emitente is linked.
		return new StringBuilder("EMITENTE_INVALIDO");
	}

	@Transient
	protected String getInternalBuilderCode() {
		return getSegmentoAliasModeloSerie().toString();
	}
	@Transient
	protected String getInternalBuilderName() {
		// getBuilderCode is inherited and is expected to reach getInternalBuilderCode, giving a
		// name such as "Série A:55001".
		return new StringBuilder("Série ").append(getBuilderCode()).toString();
	}

	@ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name="emitenteId", nullable=true)
	public Emitente getEmitente() {
		return emitente;
	}

	public void setEmitente(Emitente emitente) {
		this.emitente = emitente;
	}

	@Transient
	public TpSerie getTpSerie(){
		// The series type is chosen from the series number, and getSerieIni and getSerieFin read
		// their range from it.
		return TpSerie.getTpSerie(getSerieNumero());
	}

	@Transient
	public org.helianto.core.Entity getEntity() {
		// Overrides the inherited entity so it always follows the emitente, returning null when
		// none is set.
		if(getEmitente()!=null){
			return getEmitente().getEntity();
		}
		return null;
	}

	@Transient
	public String getEmitenteApelido(){
		if(getEmitente()!=null){
			return getEmitente().getEntityAlias();
		}else{
			return "";
		}
	}

	@Transient
	public String getEmitenteNome(){
		if(getEmitente()!=null){
			return getEmitente().getEntityName();
		}else{
			return "";
		}
	}

	@Transient
	public String getCNPJ(){
		return CNPJUtils.getCNPJ(getEmitente());
	}		

	@Transient
	public String getIE(){
		return CNPJUtils.getIE(getEmitente());
	}		

	@Transient
	public String getIM(){
		return CNPJUtils.getIM(getEmitente());
	}		

	/**
	 * The results of CNPJUtils are dereferenced directly, so a null UF here, or a null city in
	 * getCMun, throws NullPointerException.
	 */
	@Transient
	public String getCUF(){
		return CNPJUtils.getUF(getEmitente()).getCUF();
	}		
	
	@Transient
	public String getCMun(){
		return CNPJUtils.getMun(getEmitente()).getProvinceCode();
	}		

	@Column(length=2)
	public String getSerieModelo() {
		return serieModelo;
	}

	public void setSerieModelo(String serieModelo) {
		this.serieModelo = serieModelo;
	}

	public void setSerieModeloAsEnum(ModeloNFe serieModelo) {
		this.serieModelo = serieModelo.toString();
	}

	/**
	 * Precision 3 fits the three digits that getSerieAsString pads to.
	 */
	@Column(precision=3,scale=0)
	public int getSerieNumero() {
		return serieNumero;
	}

	public void setSerieNumero(int serieNumero) {
		this.serieNumero = serieNumero;
	}

	@Transient
	public String getSerieAsString() {
		// Pads to at least three digits without truncating: 7 gives "007", and 1234 stays "1234".
		return new DecimalFormat("000").format(getSerieNumero());
	}

	@Transient
	public int getSerieIni(){
		return getTpSerie().getSerieIni();
	}
	
	@Transient
	public int getSerieFin(){
		return getTpSerie().getSerieFin();
	}
	
	@Override
	public String toString(){
		return new DecimalFormat("000").format(getSerieNumero());
	}

	/**
	 * Rejects anything that is not a JNFeSerie, then defers to Serializer.equals.
	 */
	@Override
	public boolean equals(Object other) {
		if(!(other instanceof JNFeSerie)){
			return false;
		}
		return super.equals(other);
	}

}

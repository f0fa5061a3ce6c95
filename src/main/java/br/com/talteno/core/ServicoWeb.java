/*
 * Persistent JPA entity that records, per emitente, one web service endpoint: its service type,
 * environment, version, URI and an optional extra SOAP header. Mapping uses property access, so
 * the annotations on the getters define the columns, and the @Transient getters stay out of the
 * table. Every constructor leads into the six-argument one, which sets the fields and then derives
 * servicoSigla through atualizaSigla. Equality and hashing use only emitente and servicoSigla, the
 * same pair as the first unique constraint.
 */
package br.com.talteno.core;

import br.com.talteno.base.TpAmb;
import br.com.talteno.base.TpServico;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.persistence.Version;

import org.helianto.partner.Partner;

/**
 * Relaciona as URI dos serviços de um órgão estadual.
 * 
 */
@Entity
@Table(
	name="jnfe_servicoWeb",
	uniqueConstraints={
		@UniqueConstraint(columnNames={"emitenteId", "servicoSigla"}),
		@UniqueConstraint(columnNames={"emitenteId", "tpAmb", "tpServico", "versao"})
	}
)
public class ServicoWeb implements Serializable {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;
	/** Primary key. */
	private int id;
	/** Version. */
	private Integer version;
	/** Emitente. */
	private Partner emitente;
	/** Servico sigla. */
	private String servicoSigla;
	/** Tipo de servi&ccedil;o. */
	private TpServico tpServico;
	/** Tipo de ambiente. */
	private TpAmb tpAmb;
	/** Vers&atilde;o. */
	private String versao;
	/** Web listening URI. */
	private String uri;
	/** Soap extra header. */
	private String soapHeader;

	/**
	 * Empty constructor.
	 */
	public ServicoWeb() {
		// Chains with a null emitente, so atualizaSigla skips its work and the two-argument
		// constructor leaves servicoSigla as the empty string.
		this(null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param emitente
	 */
	public ServicoWeb(Partner emitente) {
		this(emitente, "");
	}
	
	/**
	 * Constructor.
	 * 
	 * @param emitente
	 * @param servicoSigla
	 */
	public ServicoWeb(Partner emitente, String servicoSigla) {
		this(emitente, TpServico.CONSULTA_SERV, TpAmb.HOMOLOGACAO, "0.00");
		// Runs after the chained constructor, so an explicit sigla always replaces whatever
		// atualizaSigla derived. The defaults are CONSULTA_SERV, HOMOLOGACAO and version 0.00.
		setServicoSigla(servicoSigla);
	}
	
	/**
	 * Extended constructor.
	 * 
	 * @param emitente
	 * @param tpServico
	 * @param tpAmb
	 * @param versao
	 */
	public ServicoWeb(Partner emitente, TpServico tpServico, TpAmb tpAmb, String versao) {
		this(emitente, tpServico, tpAmb, versao, "", "");
	}
	
	/**
	 * Extended constructor.
	 * 
	 * @param emitente
	 * @param tpServico
	 * @param tpAmb
	 * @param versao
	 * @param uri
	 * @param soapHeader
	 */
	public ServicoWeb(Partner emitente, TpServico tpServico, TpAmb tpAmb, String versao, String uri, String soapHeader) {
		this.setEmitente(emitente);
		this.setTpServico(tpServico);
		this.setTpAmb(tpAmb);
		this.setUri(uri);
		// versao, tpAmb and tpServico must already be set here, because atualizaSigla reads all
		// three.
		this.setVersao(versao);
		atualizaSigla();
		this.setSoapHeader(soapHeader);
	}
	
	/**
	 * Atualiza a chave.
	 */
	protected void atualizaSigla() {
		// The sigla is derived only when the emitente's province is a Municipio; otherwise
		// servicoSigla keeps its previous value, which is null when called from the six-argument
		// constructor. The builder starts from the province's getCUf() and appends the tpAmb
		// value, the tpServico toString and versao, so a null tpAmb or tpServico throws
		// NullPointerException here. No setter calls this method again, so later changes to those
		// fields leave the sigla unchanged until it is re-run.
		if (emitente!=null && emitente.getProvince()!=null && 
				emitente.getProvince()!=null && emitente.getProvince() instanceof Municipio) {
			this.setServicoSigla(new StringBuilder(
					((Municipio) emitente.getProvince()).getCUf())
						.append(tpAmb.getValue())
						.append(tpServico.toString())
						.append(versao)
				.toString()
			);
		}
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	// Optimistic-locking counter maintained by the persistence provider; it is null on a new
	// instance.
	@Version
	public Integer getVersion() {
		return this.version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	@ManyToOne
	@JoinColumn(name="emitenteId", nullable=true)
	public Partner getEmitente() {
		return emitente;
	}

	public void setEmitente(Partner emitente) {
		this.emitente = emitente;
	}

	// The 32-character limit also bounds the key that atualizaSigla builds.
	@Column(length=32)
	public String getServicoSigla() {
		return servicoSigla;
	}

	public void setServicoSigla(String servicoSigla) {
		this.servicoSigla = servicoSigla;
	}

	@Enumerated(EnumType.STRING)
	public TpServico getTpServico() {
		return tpServico;
	}

	public void setTpServico(TpServico tpServico) {
		this.tpServico = tpServico;
	}

	@Enumerated(EnumType.STRING)
	public TpAmb getTpAmb() {
		return tpAmb;
	}

	public void setTpAmb(TpAmb tpAmb) {
		this.tpAmb = tpAmb;
	}

	@Transient
	public String getTpAmbAsString() {
		// Throws NullPointerException when tpAmb is null.
		return String.valueOf(getTpAmb().getValue());
	}
	
	@Column(length=6)
	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}
	
	@Column(length=128)
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	@Transient
	public String getRecurso() {
		return getUri()!=null && getUri().contains("/")
				? getUri().substring(getUri().lastIndexOf("/"))
				: "";
	}
	
	@Column(length=128)
	public String getSoapHeader() {
		return soapHeader;
	}

	public void setSoapHeader(String soapHeader) {
		this.soapHeader = soapHeader;
	}

	/**
	 * toString.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// versao and soapHeader are not included in this text.
		sb.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		sb.append("emitente").append("='").append(getEmitente()).append("' ");
		sb.append("servicoSigla").append("='").append(getServicoSigla()).append("' ");
		sb.append("tpServico").append("='").append(getTpServico()).append("' ");
		sb.append("tpAmb").append("='").append(getTpAmb()).append("' ");
		sb.append("uri").append("='").append(getUri()).append("' ");
		sb.append("]");

		return sb.toString();
	}

	/**
	 * Equals.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (!(other instanceof ServicoWeb)) {
			return false;
		}
		ServicoWeb castOther = (ServicoWeb) other;

		// Null-safe comparison of emitente and servicoSigla only, so two instances for different
		// environments or versions are equal when their siglas match.
		return (
			(
				(this.getEmitente() == castOther.getEmitente()) || 
				( this.getEmitente() != null && castOther.getEmitente() != null && 
				this.getEmitente().equals(castOther.getEmitente()) )
			)
		)
		&&
		(
			(
				(this.getServicoSigla() == castOther.getServicoSigla()) || 
				( this.getServicoSigla() != null && castOther.getServicoSigla() != null && 
				this.getServicoSigla().equals(castOther.getServicoSigla()) )
			)
		);
	}

	/**
	 * Hash code.
	 */
	@Override
	public int hashCode() {
		// Classic 17/37 scheme over the same two fields as equals. With both fields null the
		// result is 37*(37*17)=23273.
		int result = 17;

		result = 37 * result
				+ ((this.getEmitente() == null) ? 0 : this.getEmitente()
						.hashCode());
		result = 37
				* result
				+ ((this.getServicoSigla() == null) ? 0 : this.getServicoSigla()
						.hashCode());
		return result;
	}

}

/*
 * Persisted batch for sending NF-e documents, unique per entity and internal number. A batch is
 * usually built from a series, which supplies the entity and, through it, the emitente. The
 * emitente in turn names the key of the internal-number sequence. Documents sit in a map keyed by
 * their internal number and are added or replaced through putSource, with JNFeXml rows saved and
 * removed along with the batch. The reply fields (status, receipt number, application version,
 * mean time, receipt date) are plain columns without logic.
 */
package br.com.talteno.core;

import br.com.talteno.base.CStat;
import br.com.talteno.base.ProcEmi;
import br.com.talteno.base.TpAmb;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.xml.transform.Source;

import org.helianto.core.number.Sequenceable;
import org.helianto.document.base.AbstractRecord;

/**
 * envNFe.
 *
 */
@Entity
@Table(
	name="jnfe_EnvNFe"
	, uniqueConstraints={
		@UniqueConstraint(
			columnNames={"entityId","internalNumber"})
	})
public class EnvNFe 
	extends AbstractRecord
	implements Sequenceable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Versão do schema qual contém o modelo de envio da NFe.
	 */
	private String versao;
	
	/**
	 * Entidade.
	 */
	private org.helianto.core.Entity entity;
	
	/** 
	 * Série associada à estrutura.
	 */
	private JNFeSerie serie;	
	
    /**
     * Processo de emissão.
     * 
     */
    private ProcEmi procEmi;

    /**
     * Ambiente.
     */
    private char tpAmb;
    
	/**
	 * Status da chamada registrada pelo web service.
	 */
	private String cStat;

	/**
	 * Número do recibo no web service.
	 */
	private String nRec;
	
	/**
	 * Versão do aplicativo que recebeu a NF-e.
	 */
	private String verAplic;
	
	/**
	 * Tempo médio de resposta do serviço (em segundos).
	 */
	private int tMed;
	
	/**
	 * Data de registro.
	 */
	private Date dhRecbto;
	
    /**
     * NFe.
     */
    private Map<Long, JNFeXml> nFeXmlMap = new HashMap<Long, JNFeXml>();
	
    /**
	 * Instance constructor.
	 */
	public EnvNFe(
			JNFeSerie serie
			, ProcEmi procEmi
			, char tpAmb
	) {
		// The series must not be null, since its entity is read first. The internal number starts
		// at 0 until set.
		this(serie.getEntity(), 0);
		setSerie(serie);
		setProcEmi(procEmi);
        setTpAmb(tpAmb);
        setVersao(versao);
	}
	
	/**
	 * Series constructor.
	 * 
	 * @param serie
	 */
	public EnvNFe(
			JNFeSerie serie
	) {
		// Defaults to issue by the contributor's application in the homologation environment.
		this(serie, ProcEmi.APLICATIVO_CONTRIB, TpAmb.HOMOLOGACAO.getValue());
	}
	
    /**
     * Instance constructor.
     * 
     * @param entity
     * @param internalNumber
     */
    public EnvNFe(
        org.helianto.core.Entity entity
        , long internalNumber
    ) {
        // The default constructor runs first so entity and number are not overwritten by defaults.
        this();
        setEntity(entity);
        setInternalNumber(internalNumber);
    }

    /**
     * Default constructor.
     */
    EnvNFe(
	) {
		// Package-private, so code outside this package must supply an entity or a series. The
		// version starts empty rather than null.
		super();
		setProcEmi(ProcEmi.APLICATIVO_CONTRIB);
		setTpAmb(TpAmb.HOMOLOGACAO.getValue());
		setVersao("");
	}
	
	@Transient
    public String getInternalNumberKey() {
        // Without a series there is no emitente, so a shared key is used. Otherwise the key
        // carries the emitente's entity alias, giving each issuer its own sequence; for example,
        // alias X1 gives ENVNFE_X1.
        if (getEmitente()==null) {
            return "ENVNFE";
        }
        return new StringBuilder("ENVNFE_").append(getEmitente().getEntityAlias()).toString(); 
    }

    /* persistence */
	
    /**
     * W3C XML Schema version.
     * 
     */
    @Column(length=05)
    public String getVersao() {
        return versao;
    }

    /**
     * W3C XML Schema version.
     * 
     * @param versao
     */
    public void setVersao(String versao) {
        this.versao = versao;
    }
	
	/**
	 * Série.
	 */
	@ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name="serieId", nullable=true)
	public JNFeSerie getSerie() {
		// Saving a batch also saves its series; deleting a batch leaves the series, which other
		// batches share.
		return serie;
	}

	/**
	 * Série.
	 * 
	 * @param serie
	 */
	public void setSerie(JNFeSerie serie) {
		this.serie = serie;
	}

	/**
	 * Entidade.
	 */
	@ManyToOne
	@JoinColumn(name="entityId")
	public org.helianto.core.Entity getEntity() {
		return entity;
	}

	/**
	 * Entidade.
	 * 
	 * @param entity
	 */
	public void setEntity(org.helianto.core.Entity entity) {
		this.entity = entity;
	}
	
    /**
     * Emitente, taken from the série.
     * 
     */
    @Transient
    public Emitente getEmitente() {
        // Not stored: derived from the series on each call, and null when there is none.
        if (getSerie()==null) {
            return null;
        }
        return getSerie().getEmitente();
    }
	
	/** 
	 * Processo de emissão.
	 */
	@Enumerated(EnumType.STRING)
	public ProcEmi getProcEmi() {
		return procEmi;
	}

	/** 
	 * Processo de emissão.
	 */
	public void setProcEmi(ProcEmi procEmi) {
		this.procEmi = procEmi;
	}
	
    /**
     * Ambiente.
     */
    public char getTpAmb() {
        return tpAmb;
    }
    
    /**
     * Ambiente.
     * 
     * @param tpAmb
     */
    public void setTpAmb(char tpAmb) {
        this.tpAmb = tpAmb;
    }
    
    /**
     * Ambiente (enum-based).
     * 
     * @param tpAmbEnum
     */
    public void setTpAmb(TpAmb tpAmbEnum) {
        this.tpAmb = tpAmbEnum.getValue();
    }

	/** 
	 * Versão do aplicativo que recebeu a NF-e.
	 */
	@Column(length=20)
	public String getVerAplic() {
		return verAplic;
	}

	/** 
	 * Versão do aplicativo que recebeu a NF-e.
	 * 
	 * @param verAplic
	 */
	public void setVerAplic(String verAplic) {
		this.verAplic = verAplic;
	}

	/**
	 * Status da chamada registrada pelo web service.
	 */
	@Column(length=3)
	public String getCStat() {
		return cStat;
	}

	/**
	 * Status da chamada.
	 * 
	 * @param cstat
	 */
	public void setCStat(String cstat) {
		this.cStat = cstat;
	}

	/**
     * Status da chamada (enum-based).
     * 
     * @param cstatEnum
     */
    public void setCStat(CStat cstatEnum) {
        this.cStat = cstatEnum.toString();
    }

	/**
	 * Número do recibo no web service.
	 */
	@Column(length=15)
	public String getNRec() {
		return nRec;
	}

	/**
	 * Número do recibo.
	 * 
	 * @param nRec
	 */
	public void setNRec(String nRec) {
		this.nRec = nRec;
	}
	
	/**
	 * Tempo médio de resposta do serviço.
	 */
	@Column(precision=4, scale=0)
	public int getTMed() {
		// Whole seconds; the column allows up to four digits.
		return tMed;
	}

	/**
	 * Tempo médio de resposta do serviço.
	 * 
	 * @param tMed
	 */
	public void setTMed(int tMed) {
		this.tMed = tMed;
	}

	/**
	 * Data de recebimento.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	public Date getDhRecbto() {
		return dhRecbto;
	}
	
	/**
	 * Data de recebimento.
	 * 
	 * @param dhRecbto
	 */
	public void setDhRecbto(Date dhRecbto) {
		this.dhRecbto = dhRecbto;
	}
	
	/**
	 * NFe.
	 */
	@OneToMany(
			mappedBy="envNFe"
			, cascade=CascadeType.ALL
	)
	@MapKey(name="internalNumber")
	public Map<Long, JNFeXml> getNFeXmlMap() {
		// Keyed by each JNFeXml's internalNumber property. The JNFeXml side owns the link through
		// its envNFe field, and cascade ALL persists and removes the documents with the batch.
		return nFeXmlMap;
	}

	/**
	 * NFe.
	 * 
	 * @param nFeXmlMap
	 */
	public void setNFeXmlMap(Map<Long, JNFeXml> nFeXmlMap) {
		this.nFeXmlMap = nFeXmlMap;
	}

    /**
     * Include a new or update an existing source
     * 
     * @param internalNumber
     * @param source
     */
    @Transient
    public void putSource(long internalNumber, Source source) {
        // An existing entry keeps its JNFeXml object and only has its source replaced; otherwise a
        // new JNFeXml tied to this batch is added. Boxing to Long lets the lookups match the map's
        // Long keys.
        if (getNFeXmlMap().containsKey(new Long(internalNumber))) {
            getNFeXmlMap().get(internalNumber).setSource(source);
        } else {
        	getNFeXmlMap().put(internalNumber, new JNFeXml(this, internalNumber, source));
        }
    }

	/**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object other) {
        if ( this == other ) return true;
        if ( other == null ) return false;
        if ( !(other instanceof EnvNFe) ) return false;
        EnvNFe castOther = (EnvNFe) other;
        // Equal when series (null-tolerant) and internal number match; the entity is not compared.
        return ( (this.getSerie()==castOther.getSerie()) || ( this.getSerie()!=null && castOther.getSerie()!=null && this.getSerie().equals(castOther.getSerie()) ) )
                && (this.getInternalNumber()==castOther.getInternalNumber());
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int result = 17;
        // Uses the same two inputs as equals, so equal batches hash alike. For example, no series
        // and number 5 gives 37*(37*17+0)+5 = 23278.
        result = 37 * result + ( getSerie() == null ? 0 : this.getSerie().hashCode() );
        result = 37 * result + (int) this.getInternalNumber();
        return result;
    }   
	
}

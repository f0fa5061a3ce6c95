/*
 * Issuer record, stored as a partner row with discriminator E, that adapts the partner model for
 * NF-e. The local registration is the inherited private entity under another name. E-mail falls
 * back to the main e-mail, the CNPJ comes from CNPJUtils, and the state code comes from the
 * province when it is a Municipio. The issuer owns its web services and cascades all operations to
 * them. New issuers start with normal CRT and the ICMS tax class.
 */
package br.com.talteno.core;

import br.com.talteno.base.CRT;
import br.com.talteno.base.ContribICMS;
import br.com.talteno.util.CNPJUtils;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.helianto.partner.Partner;
import org.helianto.partner.PrivateEntity;

/**
 * Emitente.
 *
 */
@Entity
@DiscriminatorValue(value="E")
public class Emitente 
	extends Partner
{

	private static final long serialVersionUID = 1L;

	private String email;
	
	private char crt;

	private Set<ServicoWeb> servicos = new HashSet<ServicoWeb>();
	
	/**
	 * Default constructor.
	 */
	public Emitente() {
		super();
		setCrtAsEnum(CRT.NORMAL);
		setTaxClassAsEnum(ContribICMS.ICMS);
	}
	
	/**
	 * Self constructor.
	 * 
	 * @param cadastroLocal
	 */
	public Emitente(PrivateEntity cadastroLocal) {
		this();
		setCadastroLocal(cadastroLocal);
	}
	
	/**
	 * Full constructor.
	 * 
	 * @param entity
     * @param partnerAlias
	 */
    public Emitente(
        org.helianto.core.Entity entity
        , String partnerAlias
    ) {
        this();
        // Creates a fresh private entity for the given entity and alias instead of taking an
        // existing one.
        setPrivateEntity(new PrivateEntity(entity, partnerAlias));
    }

    /**
     * Entity constructor for single mode applications.
     * 
     * @param entity
     */
    public Emitente(
        org.helianto.core.Entity entity
    ) {
        // Single-mode variant: builds a private entity from the entity alone and stores it as the
        // local registration.
        this(new PrivateEntity(entity));
    }
	
	/* persistence */
	
	/**
	 * Cadastro local.
	 */
	@Transient
    public PrivateEntity getCadastroLocal() {
    	return super.getPrivateEntity();
    }

	/**
	 * Cadastro local.
	 * 
	 * @param cadastroLocal
	 */
    public void setCadastroLocal(PrivateEntity cadastroLocal) {
    	super.setPrivateEntity(cadastroLocal);
    }

    /**
     * Email.
     * 
     * In case no e-mail is set at the emitente,
     * falls back to the main e-mail.
     */
	@Transient
	public String getEmail() {
		// Null and empty both count as unset, so only a non-empty e-mail of its own wins over the
		// main e-mail.
		if (email!=null && email.length()>0) {
			return email;
		}
		return getMainEmail();
	}
    
	/**
	 * See {@link #getEmail()}
	 * 
	 * @param email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * CNPJ.
	 */
	@Transient
	public String getCNPJ() {
		return CNPJUtils.getCNPJ(this);
	}
	
	/**
	 * CUF.
	 */
	@Transient
	public String getCUf() {
		// Only a province that is a Municipio carries the state code; any other province, or none,
		// gives an empty string.
		if (getProvince()!=null 
				&& getProvince() instanceof Municipio) {
			return ((Municipio) getProvince()).getCUf();
		}
		return "";
	}
	
	/**
	 * Mapped by the emitente field on the ServicoWeb side, so that side holds the link. Cascade
	 * ALL saves and removes the services along with this issuer.
	 */
	@OneToMany(
			cascade=CascadeType.ALL
			, mappedBy="emitente"
	)
	public Set<ServicoWeb> getServicos() {
		return servicos;
	}

	public void setServicos(Set<ServicoWeb> servicos) {
		this.servicos = servicos;
	}

	public char getCrt() {
		return crt;
	}

	public void setCrt(char crt) {
		this.crt = crt;
	}
	
    /**
     * CRT (enum-based).
     * 
     * @param crtEnum
     */
    public void setCrtAsEnum(CRT crtEnum) {
        this.crt = crtEnum.getValue();
    }
    
    /**
     * Default tax class (enum-based).
     * 
     * @param contribICMS
     */
    public void setTaxClassAsEnum(ContribICMS contribICMS) {
    	// Goes through the inherited setTaxClass with the enum's value.
    	setTaxClass(contribICMS.getValue());
    }
	
	@Override
	public boolean equals(Object other) {
	    // Rejects anything that is not an Emitente before the inherited comparison runs.
	    if ( !(other instanceof Emitente) ) {
	    	return false;
	    } else {
	    	return super.equals(other);
	    }		
	}
	
}

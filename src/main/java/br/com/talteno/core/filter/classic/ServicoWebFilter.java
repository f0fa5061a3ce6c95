/*
 * Builds criteria for ServicoWeb records behind an entity, matching on issuer partner, service
 * type, environment and version. Defaults are CONSULTA_SERV, HOMOLOGACAO and an empty version,
 * which the four-argument constructor then replaces; it takes the entity from the emitente partner
 * and stores that partner in the emitente field. doFilter always appends type, environment
 * and version, converting the enums with toString, and adds the emitente id only when set. Entity
 * scoping goes through emitente.privateEntity.entity.id.
 */
package br.com.talteno.core.filter.classic;

import br.com.talteno.base.TpAmb;
import br.com.talteno.base.TpServico;

import org.helianto.core.Entity;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.classic.AbstractEntityBackedFilter;
import org.helianto.partner.Partner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ServicoWeb filter.
 *
 */
public class ServicoWebFilter extends AbstractEntityBackedFilter {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LoggerFactory.getLogger(ServicoWebFilter.class);
	
	private Partner emitente;
	private TpAmb tpAmb;
	private TpServico tpServico;
	private String versao;
	
    /**
     * Constructor.
     */
    public ServicoWebFilter() {
        setTpServico(TpServico.CONSULTA_SERV);
        setTpAmb(TpAmb.HOMOLOGACAO);
        setVersao("");
    }

    /**
     * Custom constructor.
     * @param entity
     */
    public ServicoWebFilter(Entity entity) {
        this();
        setEntity(entity);
    }

    /**
     * Custom constructor.
     * @param emitente
     * @param tpAmb
     * @param tpServico
     * @param versao
     */
    public ServicoWebFilter(Partner emitente, TpAmb tpAmb, TpServico tpServico, String versao) {
        // Delegates to the entity constructor first so the defaults are applied before being
        // overwritten; emitente must be non-null here.
        this(emitente.getEntity());
        setEmitente(emitente);
        setTpAmb(tpAmb);
        setTpServico(tpServico);
        setVersao(versao);
    }
	
	/**
	 * Gateway filter.
	 * 
	 * @param mainCriteriaBuilder
	 */
	public void doFilter(OrmCriteriaBuilder mainCriteriaBuilder) {
		if (getEmitente()!=null) {
			appendEqualFilter("emitente.id", getEmitente().getId(), mainCriteriaBuilder);
		}
		// Compares the enums' toString forms; both must be non-null, which the defaults ensure
		// unless a setter or the four-argument constructor was given null.
		appendEqualFilter("tpServico", getTpServico().toString(), mainCriteriaBuilder);
		appendEqualFilter("tpAmb", getTpAmb().toString(), mainCriteriaBuilder);
		appendEqualFilter("versao", getVersao(), mainCriteriaBuilder);
	}

    /**
     * Appends entity filter.
     * @param entity
     * @param mainCriteriaBuilder
     */
    protected void appendEntityFilter(Entity entity, OrmCriteriaBuilder mainCriteriaBuilder) {
    	// Scopes by the emitente's private entity id, a different path from ServicoFilter's, and
    	// logs only at debug level.
    	mainCriteriaBuilder.appendSegment("emitente.privateEntity.entity.id", "=").append(entity.getId());
		if (logger.isDebugEnabled()) {
			logger.debug("Restrição de entidade aplicada a " + entity.getAlias());
		}
    }
    
    /**
     * Custom logic filter. By default, does nothing.
     */
    protected void doSelect(OrmCriteriaBuilder mainCriteriaBuilder) {
    }
	
	/**
	 * Resets filter's attributes.
	 */
	public void reset() {
	}

	// getters and setters
	
	public Partner getEmitente() {
		return emitente;
	}
	public void setEmitente(Partner emitente) {
		this.emitente = emitente;
	}
	
	public TpAmb getTpAmb() {
		return tpAmb;
	}
	public void setTpAmb(TpAmb tpAmb) {
		this.tpAmb = tpAmb;
	}
	
	public TpServico getTpServico() {
		return tpServico;
	}
	public void setTpServico(TpServico tpServico) {
		this.tpServico = tpServico;
	}

	public String getVersao() {
		return versao;
	}
	public void setVersao(String versao) {
		this.versao = versao;
	}

}

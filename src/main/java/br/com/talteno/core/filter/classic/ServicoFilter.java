/*
 * Builds criteria for Servico records behind a user, filtering by service type, optional issuer
 * division and environment. The no-arg constructor starts tpServico as an empty string and tpAmb
 * as a blank character, and doFilter always appends both, adding the emitente's id only when one
 * is set. Entity scoping is overridden to follow ambiente.emitente.partnerRegistry.entity.id
 * instead of a direct entity property. doSelect adds nothing, so selection-mode queries get no
 * extra criteria.
 */
package br.com.talteno.core.filter.classic;

import org.helianto.core.Entity;
import org.helianto.core.User;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.classic.AbstractUserBackedCriteriaFilter;
import org.helianto.partner.Division;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servico filter.
 *
 */
public class ServicoFilter extends AbstractUserBackedCriteriaFilter {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(ServicoFilter.class);

	private String tpServico;
	private Division emitente;
	/**
	 * A single char; the constructor sets it to a blank space instead of leaving the default zero
	 * character.
	 */
	private char tpAmb;
	
    /**
     * Constructor.
     */
    public ServicoFilter() {
        setTpServico("");
        setTpAmb(' ');
    }

    /**
     * Custom constructor.
     * @param user
     */
    public ServicoFilter(User user) {
        this();
        setUser(user);
    }

	/**
	 * Gateway filter.
	 * 
	 * @param mainCriteriaBuilder
	 */
	public void doFilter(OrmCriteriaBuilder mainCriteriaBuilder) {
		appendEqualFilter("tpServico", getTpServico(), mainCriteriaBuilder);
		if (getEmitente()!=null) {
			appendEqualFilter("emitente.id", getEmitente().getId(), mainCriteriaBuilder);
		}
		appendEqualFilter("tpAmb", getTpAmb(), mainCriteriaBuilder);
	}

    /**
     * Appends entity filter.
     * @param entity
     * @param mainCriteriaBuilder
     */
    protected void appendEntityFilter(Entity entity, OrmCriteriaBuilder mainCriteriaBuilder) {
    	// Writes a raw "=" segment with the entity id straight into the builder, so entity must be
    	// non-null; logging happens only at debug level.
    	mainCriteriaBuilder.appendSegment("ambiente.emitente.partnerRegistry.entity.id", "=").append(entity.getId());
		if (logger.isDebugEnabled()) {
			logger.debug("Restri\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo de entidade aplicada a "+entity.getAlias());
		}
    }
    
    /**
     * Custom logic filter. By default, does nothing.
     */
    protected void doSelect(OrmCriteriaBuilder mainCriteriaBuilder) {
    }

	/**
	 * Object alias.
	 */
	public String getObjectAlias() {
		return "servico";
	}

	/**
	 * Resets filter's attributes.
	 */
	public void reset() {
	}

	// getters and setters
	
	public String getTpServico() {
		return tpServico;
	}
	public void setTpServico(String tpServico) {
		this.tpServico = tpServico;
	}
	
	public Division getEmitente() {
		return emitente;
	}
	public void setEmitente(Division emitente) {
		this.emitente = emitente;
	}
	
	public char getTpAmb() {
		return tpAmb;
	}
	public void setTpAmb(char tpAmb) {
		this.tpAmb = tpAmb;
	}
}

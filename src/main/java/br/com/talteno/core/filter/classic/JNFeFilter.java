/*
 * Builds criteria for JNFe records, backed by a user or an entity given to the constructor. A
 * non-empty chNFe key turns the filter into a selection that doSelect matches exactly. Otherwise
 * doFilter restricts only by the EnvNFe's id when one is set, so with neither set it appends
 * nothing of its own.
 */
package br.com.talteno.core.filter.classic;

import br.com.talteno.core.EnvNFe;

import org.helianto.core.Entity;
import org.helianto.core.User;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.classic.AbstractUserBackedCriteriaFilter;

/**
 * JNFe filter.
 * 
 */
public class JNFeFilter
	extends AbstractUserBackedCriteriaFilter {
    
	private static final long serialVersionUID = 1L;
	private String chNFe;
    private EnvNFe envNFe;

    /**
     * Constructor.
     */
    public JNFeFilter() {
    }
    
    /**
     * Custom constructor.
     * @param entity
     */
    public JNFeFilter(Entity entity) {
        // Chains to the no-arg constructor, which sets nothing, then records the entity that backs
        // the filter.
        this();
        setEntity(entity);
    }
    
    /**
     * Custom constructor.
     * @param user
     */
    public JNFeFilter(User user) {
        this();
        setUser(user);
    }
    
    /**
     * Filter by FK.
     */
    public EnvNFe getEnvNFe() {
		return envNFe;
	}
	public void setEnvNFe(EnvNFe envNFe) {
		this.envNFe = envNFe;
	}

	/**
     * Key.
     */
    public String getChNFe() {
        return chNFe;
    }
    public void setChNFe(String chNFe) {
        this.chNFe = chNFe;
    }

    /**
     * Key length must be different than zero.
     */
    public boolean isSelection() {
        // Checks for null first because no constructor or reset assigns chNFe; both null and ""
        // give false.
        return chNFe != null && chNFe.length() > 0;
    }

    /**
     * Gateway.
     * @param mainCriteriaBuilder
     */
    public void doFilter(OrmCriteriaBuilder mainCriteriaBuilder) {
		if (getEnvNFe() != null) {
			// Matches on the id of the related EnvNFe rather than on the object itself, and only
			// when one has been set.
			appendEqualFilter("envNFe.id", getEnvNFe().getId(), mainCriteriaBuilder);
		}
	}
    
    
    /**
     * Criteria selection.
     * @param mainCriteriaBuilder
     */
    protected void doSelect(OrmCriteriaBuilder mainCriteriaBuilder) {
        appendEqualFilter("chNFe", getChNFe(), mainCriteriaBuilder);
    }
    
    /**
     * Object alias.
     */
    public String getObjectAlias() {
    	return "jnfe";
    }
    
    /**
     * Resets filter.
     */
    public void reset() {
    }

}

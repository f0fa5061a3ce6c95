/*
 * Builds criteria for JNFeXml records, which are identified by an EnvNFe together with an internal
 * number. Constructors set the backing entity either directly or from the EnvNFe's own entity,
 * plus an optional EnvNFe and number. isSelection is true only when both key parts are present,
 * and doSelect then matches on both; doFilter applies the EnvNFe id only when set but always adds
 * the internal number.
 */
package br.com.talteno.core.filter.classic;

import br.com.talteno.core.EnvNFe;

import org.helianto.core.Entity;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.classic.AbstractEntityBackedFilter;

/**
 * NFeXml filter.
 * 
 */
public class JNFeXmlFilter
extends AbstractEntityBackedFilter {

	private static final long serialVersionUID = 1L;

	private EnvNFe envNFe;
	private long internalNumber;

	/**
	 * Constructor.
	 */
	public JNFeXmlFilter() {
	}

	/**
	 * Custom constructor.
	 * @param entity
	 */
	public JNFeXmlFilter(Entity entity) {
		this();
		setEntity(entity);
	}

	/**
	 * Custom constructor.
	 * @param envNFe
	 * @param internalNumber
	 */
	public JNFeXmlFilter(EnvNFe envNFe, long internalNumber) {
		this();
		// Takes the entity from the EnvNFe, so envNFe must be non-null here and the filter is
		// scoped to that EnvNFe's owner.
		setEntity(envNFe.getEntity());
		setEnvNFe(envNFe);
		setInternalNumber(internalNumber);
	}

	/**
	 * Custom constructor.
	 * @param entity
	 * @param internalNumber
	 */
	public JNFeXmlFilter(Entity entity, long internalNumber) {
		this();
		setEntity(entity);
		setInternalNumber(internalNumber);
	}

	public EnvNFe getEnvNFe() {
		return envNFe;
	}

	public void setEnvNFe(EnvNFe envNFe) {
		this.envNFe = envNFe;
	}

	public long getInternalNumber() {
		return internalNumber;
	}
	public void setInternalNumber(long internalNumber) {
		this.internalNumber = internalNumber;
	}

	/**
	 * EnvNFe is set and internalNumber is greater than zero.
	 */
	public boolean isSelection() {
		// A number of zero or less, such as the default 0 of a new filter, means no selection.
		return getEnvNFe() != null && getInternalNumber()>0;
	}

    /**
     * Gateway filter.
     * @param mainCriteriaBuilder
     */
    public void doFilter(OrmCriteriaBuilder mainCriteriaBuilder) {
		if (getEnvNFe() != null) {
			appendEqualFilter("envNFe.id", getEnvNFe().getId(), mainCriteriaBuilder);
		}
		appendEqualFilter("internalNumber", getInternalNumber(), mainCriteriaBuilder);
    }




	/**
	 * Selection criteria.
	 * @param mainCriteriaBuilder
	 */
	protected void doSelect(OrmCriteriaBuilder mainCriteriaBuilder) {
		// Dereferences envNFe without a null check; isSelection returns true only when envNFe is
		// set.
		appendEqualFilter("envNFe.id", getEnvNFe().getId(), mainCriteriaBuilder);
		appendEqualFilter("internalNumber", getInternalNumber(), mainCriteriaBuilder);
	}

	/**
	 * JNFeXml reaches its entity only through envNFe.
	 */
	@Override
	protected void appendEntityFilter(Entity entity, OrmCriteriaBuilder mainCriteriaBuilder) {
		appendEqualFilter("envNFe.entity.id", entity.getId(), mainCriteriaBuilder);
	}

	/**
	 * Reset filter.
	 */
	public void reset() {
	}

}

/*
 * Builds query criteria for address records, scoped by the operator given to the constructor.
 * Callers set a postal code, a province code or both; a non-empty postal code makes isSelection
 * true so doSelect matches on it, while doFilter restricts by province code and orders by the
 * first address line. The constructor calls reset, so both codes start as empty strings rather
 * than null.
 */
package br.com.talteno.core.filter.classic;

import org.helianto.core.Operator;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.classic.AbstractOperatorBackedCriteriaFilter;

/**
 * AddressData http entity filter.
 */
public class AddressDataFilter 
	extends AbstractOperatorBackedCriteriaFilter {

	private static final long serialVersionUID = 1L;

	private String postalCode;

	private String provinceCode;
	
    /**
     * Constructor.
     */
    protected AddressDataFilter(Operator operator) {
    	super(operator);
        // Leaves both codes as empty strings, which isSelection relies on because it calls
        // length() on postalCode.
        reset();
    }

    public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	/**
     * HTTP entity must be a postal code.
     */
    public boolean isSelection() {
    	// For example, after reset the postal code is "" and this returns false, so no postal-code
    	// selection is made.
    	return postalCode.length() > 0;
    }

    /**
     * HTTP entity alias.
     */
    public String getObjectAlias() {
    	return "addressdata";
    }
    
    /**
     * Gateway.
     * @param mainCriteriaBuilder
     */
    public void doFilter(OrmCriteriaBuilder mainCriteriaBuilder) {
    	appendEqualFilter("province.provinceCode", getProvinceCode(), mainCriteriaBuilder);
		appendOrderBy("address1", mainCriteriaBuilder);
    }
    
    /**
     * Appends common selection criteria to existing criteria builder.
     * @param mainCriteriaBuilder
     */
    protected void doSelect(OrmCriteriaBuilder mainCriteriaBuilder) {
		appendEqualFilter("postalCode", getPostalCode(), mainCriteriaBuilder);
    }

    /**
     * Resets selection filter.
     */
    public void reset() {
    	setPostalCode("");
    	setProvinceCode("");
    }

}

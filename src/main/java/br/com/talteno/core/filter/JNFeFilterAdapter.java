/*
 * Builds query criteria for JNFe records from a form JNFe. The form is given directly, built from
 * an entity plus an internal number, or built from an access key. isSelection holds when the form
 * has a non-empty chNFe or a positive internalNumber. doSelect then requires both values to match,
 * and doFilter narrows only by the form's envNFe.
 */
package br.com.talteno.core.filter;

import br.com.talteno.core.JNFe;

import org.helianto.core.Entity;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.base.AbstractTrunkFilterAdapter;

/**
 * Filter adapter for Filter<JNFe> objects.
 * 
 */
public class JNFeFilterAdapter extends AbstractTrunkFilterAdapter<JNFe> {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor by form.
	 * 
	 * @param jnfe
	 */
	public JNFeFilterAdapter(JNFe jnfe) {
        super(jnfe);
    }
	
	/**
	 * Constructor by internal number.
	 * 
	 * @param entity
	 * @param internalNumber 
	 */
	public JNFeFilterAdapter(Entity entity, long internalNumber) {
        this(new JNFe(entity, internalNumber));
    }
	
	/**
	 * Constructor by chave de acesso.
	 * 
	 * @param chNFe
	 */
	public JNFeFilterAdapter(String chNFe) {
        this(new JNFe());
        // The key is set after chaining, so every other field of the form keeps its no-argument
        // JNFe default.
        getForm().setChNFe(chNFe);
    }
	
	@Override
	public boolean isSelection() {
		// Uses the non-short-circuit |, so both sides are always evaluated.
		return ((getForm().getChNFe()!=null && getForm().getChNFe().length()>0)
				|(getForm().getInternalNumber()>0));
	}

	/**
     * Filters by envNFe, when present.
     *
     * @param mainCriteriaBuilder the main criteria builder.
     */
    public void doFilter(OrmCriteriaBuilder mainCriteriaBuilder) {
    	if (getForm().getEnvNFe()!=null) {
    		appendEqualFilter("envNFe.id", getForm().getEnvNFe().getId(), mainCriteriaBuilder);
        }
    }

	@Override
	protected void doSelect(OrmCriteriaBuilder mainCriteriaBuilder) {
		appendEqualFilter("chNFe", getForm().getChNFe(), mainCriteriaBuilder);
		appendEqualFilter("internalNumber", getForm().getInternalNumber(), mainCriteriaBuilder);
	}
	
	@Override
	public void reset() {
	}

}

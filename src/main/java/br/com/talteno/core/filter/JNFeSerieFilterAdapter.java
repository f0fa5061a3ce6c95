/*
 * Builds query criteria for JNFeSerie records from a form series identified by emitente, model and
 * number. isSelection holds only for a complete key, and doSelect then matches all three exactly.
 * doFilter adds the emitente only when it is present, but always adds model and number.
 */
package br.com.talteno.core.filter;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.JNFeSerie;

import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.base.AbstractTrunkFilterAdapter;

/**
 * Filter adapter for Filter<JNFeSerie> objects.
 * 
 */
public class JNFeSerieFilterAdapter extends AbstractTrunkFilterAdapter<JNFeSerie> {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor by form.
	 * 
	 * @param jnfeSerie
	 */
	public JNFeSerieFilterAdapter(JNFeSerie jnfeSerie) {
        super(jnfeSerie);
    }

	/**
	 * Constructor by value.
	 * 
	 * @param emitente
	 * @param serieModelo
	 * @param serieNumero
	 */
	public JNFeSerieFilterAdapter(Emitente emitente, String serieModelo, int serieNumero) {
        super(new JNFeSerie(emitente, serieModelo, serieNumero));
    }

	@Override
	public JNFeSerie getForm() {
		// Narrows the inherited form to JNFeSerie, so callers reach the series getters without
		// casting.
		return super.getForm();
	}

	@Override
	public boolean isSelection() {
		return (getForm().getEmitente()!=null
				&& getForm().getSerieModelo()!=null 
				&& getForm().getSerieModelo().length()>0
				&& getForm().getSerieNumero()>0);
	}

    protected void doSelect(OrmCriteriaBuilder mainCriteriaBuilder) {
    	// Dereferences the emitente without a null check, so it relies on isSelection having held.
    	appendEqualFilter("emitente.id", getForm().getEmitente().getId(), mainCriteriaBuilder);
    	appendEqualFilter("serieModelo", getForm().getSerieModelo(), mainCriteriaBuilder);
    	appendEqualFilter("serieNumero", getForm().getSerieNumero(), mainCriteriaBuilder);
    }

	/**
     * Filters by emitente, when present, serie modelo and serie numero.
     *
     * @param mainCriteriaBuilder the main criteria builder.
     */
    public void doFilter(OrmCriteriaBuilder mainCriteriaBuilder) {
    	if (getForm().getEmitente()!=null) {
    		appendEqualFilter("emitente.id", getForm().getEmitente().getId(), mainCriteriaBuilder);
        }
    	// Model and number are added even when null or zero, unlike the emitente above.
    	appendEqualFilter("serieModelo", getForm().getSerieModelo(), mainCriteriaBuilder);
    	appendEqualFilter("serieNumero", getForm().getSerieNumero(), mainCriteriaBuilder);
    }

	public void reset() {
	}

}

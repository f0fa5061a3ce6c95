/*
 * Builds query criteria for CFOP records from a form CFOP. isSelection holds when the form has a
 * non-empty code and a tpNF other than a blank. In that case doSelect matches code and tpNF
 * exactly, while doFilter matches only aplic.
 */
package br.com.talteno.core.filter;

import br.com.talteno.core.CFOP;

import org.helianto.core.Operator;
import org.helianto.core.criteria.OrmCriteriaBuilder;
import org.helianto.core.filter.base.AbstractRootFilterAdapter;

public class CFOPFilterAdapter
		extends AbstractRootFilterAdapter<CFOP> {
	
	private static final long serialVersionUID = 1L;

	public CFOPFilterAdapter(CFOP cfop) {
		super(cfop);
	}

	public CFOPFilterAdapter(Operator operator, String cfopCode, String aplic) {
		super(new CFOP(operator, cfopCode, aplic));
	}

	public boolean isSelection() {
		return getForm().getCFOPCod()!=null 
				&& getForm().getCFOPCod().length()>0
				&& getForm().getTpNF()!=' ';
	}

	// Protected methods re-defined
	
	protected void doSelect(OrmCriteriaBuilder mainCriteriaBuilder) {
		// The CFOPCod of the form is matched against the dataCode property.
		appendEqualFilter("dataCode", getForm().getCFOPCod(), mainCriteriaBuilder);
		appendEqualFilter("tpNF", getForm().getTpNF(), mainCriteriaBuilder);
	}

	public void doFilter(OrmCriteriaBuilder mainCriteriaBuilder) {
		appendLikeCaseFilter("aplic", getForm().getAplic(), mainCriteriaBuilder);
	}
	
	public void reset() {}

}

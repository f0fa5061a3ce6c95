/*
 * Stands in for the org.helianto framework. Filter adapter driven by a form object of the type it
 * selects; the alias is the form's lower-case simple class name.
 */
package org.helianto.core.filter.base;

public abstract class AbstractRootFilterAdapter<T> extends AbstractFilter {

	private static final long serialVersionUID = 1L;

	private T form;

	public AbstractRootFilterAdapter(T form) {
		this.form = form;
	}

	public T getForm() {
		return form;
	}

	@Override
	public String getObjectAlias() {
		return form.getClass().getSimpleName().toLowerCase();
	}

}

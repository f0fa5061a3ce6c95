/*
 * Base of every NF-e adapter: it only knows the namespace of the NF-e layouts, which the adapters
 * declare as the default namespace of the documents they write.
 */
package br.com.talteno.base.adapter;

/**
 * Adaptador base da NF-e.
 */
public abstract class AbstractNFeAdapter {

	/** Namespace dos leiautes da NF-e. */
	public static final String NAMESPACE = "http://www.portalfiscal.inf.br/nfe";

	/**
	 * Namespace da NF-e.
	 */
	public String getNamespaceURI() {
		return NAMESPACE;
	}

}

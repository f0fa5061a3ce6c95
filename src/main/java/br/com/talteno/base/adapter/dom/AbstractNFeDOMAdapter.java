/*
 * Base of the adapters that build DOM requests. newDocument creates an empty document whose root is
 * in the NF-e namespace and carries the xmlns declaration itself, so the canonical form of a signed
 * child includes that namespace. The DocumentBuilderFactory may be injected; otherwise a
 * namespace-aware one is made on first use.
 */
package br.com.talteno.base.adapter.dom;

import br.com.talteno.base.adapter.AbstractNFeAdapter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adaptador baseado em DOM.
 */
public abstract class AbstractNFeDOMAdapter extends AbstractNFeAdapter {

	private DocumentBuilderFactory documentBuilderFactory;

	/**
	 * Cria um documento cuja raiz rootName está no namespace da NF-e.
	 * 
	 * @param rootName
	 */
	public Document newDocument(String rootName) {
		Document doc;
		try {
			doc = getDocumentBuilderFactory().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException("Impossível criar documento "+rootName, e);
		}
		Element root = doc.createElementNS(getNamespaceURI(), rootName);
		root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, XMLConstants.XMLNS_ATTRIBUTE, getNamespaceURI());
		doc.appendChild(root);
		return doc;
	}

	/**
	 * Fábrica de documentos, namespace-aware quando não injetada.
	 */
	protected DocumentBuilderFactory getDocumentBuilderFactory() {
		if (documentBuilderFactory==null) {
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setNamespaceAware(true);
		}
		return documentBuilderFactory;
	}

	public void setDocumentBuilder(DocumentBuilderFactory documentBuilderFactory) {
		this.documentBuilderFactory = documentBuilderFactory;
	}

}

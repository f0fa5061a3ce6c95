/*
 * Starts the enviNFe batch document, a DOM tree with the layout version and an idLote element
 * holding the batch's internal number; no notes are added here.
 */
package br.com.talteno.pl006;

import br.com.talteno.base.adapter.EnviNFeAdaptador;
import br.com.talteno.base.adapter.dom.AbstractNFeDOMAdapter;
import br.com.talteno.core.EnvNFe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adaptador para transformar pacotes do pacote JNFe para XML.
 */
public class EnviNFeAdaptadorImpl extends AbstractNFeDOMAdapter implements
		EnviNFeAdaptador<EnvNFe, Document> {
	private static final Logger logger = LoggerFactory.getLogger(EnviNFeAdaptadorImpl.class);
	public static final String VERSAO = "2.00";

	public EnviNFeAdaptadorImpl() {
	}

	@Override
	public Document newEnviNFe(EnvNFe envio) {
		// cria o documento Dom
		Document enviNFeDocument = newDocument("enviNFe");

		Element enviNFeElement = enviNFeDocument.getDocumentElement();
		// versao carries the layout version held in VERSAO.
		enviNFeElement.setAttribute("versao", VERSAO);

		Element idLote = enviNFeDocument.createElement("idLote");
		// The batch id is the decimal text of getInternalNumber, so 42 becomes 42.
		idLote.setTextContent(String.valueOf(envio.getInternalNumber()));

		enviNFeElement.appendChild(idLote);
		logger.debug("Criado lote {} com número {} para transferir.",idLote,envio.getInternalNumber());
		// Returned with only idLote under the root; anything else is appended elsewhere.
		return enviNFeDocument;
	}
}

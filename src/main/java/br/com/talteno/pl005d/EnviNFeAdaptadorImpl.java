/*
 * Builds the DOM envelope for sending a batch of NFe: an enviNFe root stamped with this class's
 * version and an idLote taken from the EnvNFe's internal number.
 */
package br.com.talteno.pl005d;

import br.com.talteno.base.adapter.EnviNFeAdaptador;
import br.com.talteno.base.adapter.dom.AbstractNFeDOMAdapter;
import br.com.talteno.core.EnvNFe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EnviNFeAdaptadorImpl extends AbstractNFeDOMAdapter implements
		EnviNFeAdaptador<EnvNFe, Document> {
	public static final String VERSAO = "1.10";

	@Override
	public Document newEnviNFe(EnvNFe envNFe) {
		Document enviNFeDocument = newDocument("enviNFe");

		Element enviNFeElement = enviNFeDocument.getDocumentElement();
		enviNFeElement.setAttribute("versao", VERSAO);

		Element idLote = enviNFeDocument.createElement("idLote");
		// The batch id is the decimal text of the internal number; this method adds no other
		// child, so idLote is the only child it adds.
		idLote.setTextContent(String.valueOf(envNFe.getInternalNumber()));
		enviNFeElement.appendChild(idLote);
		logger.debug("Criado lote {} com número {} para transferir.", idLote,
				envNFe.getInternalNumber());
		return enviNFeDocument;

	}

	private static final Logger logger = LoggerFactory
			.getLogger(EnviNFeAdaptadorImpl.class);
}

/*
 * Builds the DOM request that asks for an NFe to be cancelled, and turns the return of that
 * request into a RetCancNFe. newCancNFe reads the access key, environment and protocol number from
 * a ProtNFe and adds the caller's justification. converte walks the return one StAX event at a
 * time. It hands every event to the inherited preencheRet and picks out chNFe, dhRecbto and nProt
 * itself. The two methods share no instance state.
 */
package br.com.talteno.pl005d;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetCancNFe;
import br.com.talteno.core.adapter.AbstractRetAdaptador;
import br.com.talteno.core.adapter.CancNFeAdapter;

import java.text.SimpleDateFormat;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementacao do adaptador para criar os documentos de XML de cancelamento de
 * NFe e para adaptar o retorno do cancelamento.
 */
public class CancNFeAdapterImpl extends AbstractRetAdaptador implements
		CancNFeAdapter<Document> {
	/**
	 * Written as the versao attribute on the cancNFe root.
	 */
	public static final String VERSAO = "1.07";
	private static final Logger logger = LoggerFactory.getLogger(CancNFeAdapterImpl.class);

	/**
	 * Retorna o documento DOM de cancelamento.
	 */
	public Document newCancNFe(ProtNFe protNFe, String xJust)
			throws ParserConfigurationException {
		// Null is checked first so the length test below never dereferences a null justification;
		// both checks fail before any document is built.
		if (xJust == null)
			throw new IllegalArgumentException("Justificativa não pode ser nula");

		// Bounds are inclusive: a 14-character justification is rejected, 15 through 255 pass, and
		// the message reports the actual length.
		if (xJust.length() < 15 || xJust.length() > 255)
			throw new IllegalArgumentException(
					"Justificativa deve possuir entre 15 e 255 caracteres, tamanho atual: "
							+ xJust.length());
		Document doc = newDocument("cancNFe");
                logger.debug("Documento para retorno de cancelamento é {}", 
                        doc);
		// Adiciona a versão
		Element cancNFeElement = doc.getDocumentElement();
		cancNFeElement.setAttribute("versao", VERSAO);

		// The Id attribute is the access key with the prefix ID, so key K yields IDK; every
		// request field is a child of infCanc.
		Element infCancElement = doc.createElement("infCanc");
		infCancElement.setAttribute("Id", "ID" + protNFe.getChNFe());
		cancNFeElement.appendChild(infCancElement);

		// DOM keeps append order, so the children come out as tpAmb, xServ, chNFe, nProt, xJust,
		// following the order of these blocks; moving a block moves its element.
		Element tpAmbElement = doc.createElement("tpAmb");
		tpAmbElement.setTextContent(String.valueOf(protNFe.getTpAmb()));
		infCancElement.appendChild(tpAmbElement);

		// The service name is fixed text; only the environment, key, protocol number and
		// justification change per call.
		Element xServElement = doc.createElement("xServ");
		xServElement.setTextContent("CANCELAR");
		infCancElement.appendChild(xServElement);

		Element chNFeElement = doc.createElement("chNFe");
		chNFeElement.setTextContent(protNFe.getChNFe());
		infCancElement.appendChild(chNFeElement);

		Element nProtElement = doc.createElement("nProt");
		nProtElement.setTextContent(protNFe.getNProt());
		infCancElement.appendChild(nProtElement);

		Element xJustElement = doc.createElement("xJust");
		xJustElement.setTextContent(xJust);
		infCancElement.appendChild(xJustElement);

		return doc;
	}

	/**
	 * Retorna o registro {@link RetCancNFe} uma representacao de uma NFe, a
	 * partir do retorno para o cancelamento.
	 */
	public RetCancNFe converte(Emitente emitente, Object source) {
            logger.debug("Adaptando retorno do cancelamento da NFe.");
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Desabilita DTD e entidades externas
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader parser = null;
		// The record is bound to the emitter up front and is returned even when parsing fails,
		// holding whatever fields were set before the failure.
		RetCancNFe retCancNFe = new RetCancNFe(emitente);
		try {
			// source must be a javax.xml.transform.Source; any other object fails the cast, which
			// the catch below logs, so the caller gets an empty record instead of an exception.
			parser = factory
					.createXMLStreamReader((javax.xml.transform.Source) source);
			while (true) {
				int event = parser.next();
				if (event == XMLStreamConstants.END_DOCUMENT) {
                    logger.debug("Finalizando conversão");
					parser.close();
					break;
				}
				
				// Every event reaches the inherited preencheRet before the checks below, because
				// getElementText moves the reader to the element's end tag; called afterwards,
				// preencheRet would see the end event instead of the start.
				preencheRet(event, parser, retCancNFe);

				if (event == XMLStreamConstants.START_ELEMENT && parser.getLocalName().equals("chNFe")) {
					retCancNFe.setChNFe(parser.getElementText());
					logger.debug("Número da chave da NFe {}",
							retCancNFe.getChNFe());
				}

				// dhRecbto is parsed with a fixed zone-less pattern to the second, in the JVM
				// default time zone; text that doesn't fit throws ParseException, which ends the
				// loop and leaves later fields unset.
				if (event == XMLStreamConstants.START_ELEMENT && parser.getLocalName().equals("dhRecbto")) {
					retCancNFe.setDhRecbto(new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss").parse(parser
							.getElementText()));
					logger.debug("Data e hora do recebimento {}",
							retCancNFe.getDhRecbto());
				}

				if (event == XMLStreamConstants.START_ELEMENT && parser.getLocalName().equals("nProt")) {
					retCancNFe.setNProt(parser.getElementText());
					logger.debug("Número do protocolo de cancelamento {}",
							retCancNFe.getNProt());
				}
			}
		} catch (Exception e) {
            // Any failure, whether a bad cast, unreadable XML or a bad date, is only logged;
            // parsing errors do not propagate to the caller.
            logger.error(
					"Impossível adaptar retorno", e);
		} finally {
			// Also closes the reader when an exception left the loop before END_DOCUMENT.
			if (parser != null) {
				try {
					parser.close();
				} catch (XMLStreamException e) {
	                logger.error("Problema ao adaptar retorno", e);
				}
			}
		}
		logger.debug("Retorno é {}.", retCancNFe);
		return retCancNFe;
	}

}

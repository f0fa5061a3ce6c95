/*
 * Builds the cancellation request for an authorised NFe and turns the service reply into a
 * RetCancNFe. newCancNFe checks the justification first. It then fills a DOM tree under a cancNFe
 * root made by the inherited newDocument, adding an infCanc block whose Id and chNFe both come
 * from the protocol's key. converte walks the reply with a StAX reader. It passes every event to
 * the inherited preencheRet and picks out chNFe, dhRecbto and nProt itself.
 */
package br.com.talteno.pl006;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetCancNFe;
import br.com.talteno.core.adapter.AbstractRetAdaptador;
import br.com.talteno.core.adapter.CancNFeAdapter;

import java.text.SimpleDateFormat;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CancNFeAdapterImpl extends AbstractRetAdaptador implements
		CancNFeAdapter<Document> {
	private static final Logger logger = LoggerFactory
			.getLogger(CancNFeAdapterImpl.class);

	/**
	 * Written as the versao attribute of the cancNFe root.
	 */
	public static final String VERSAO = "2.00";

	public CancNFeAdapterImpl() {

	}

	@Override
	public Document newCancNFe(ProtNFe protNFe, String xJust)
			throws ParserConfigurationException {
		// The null check runs first so the length test below never reads a null string.
		if (xJust == null) {
			throw new IllegalArgumentException("Justificativa não pode ser nula");
		}
		// Both bounds are inclusive: a 14-character text is rejected, 15 and 255 are accepted, and
		// 256 is rejected with the actual length in the message.
		if (xJust.length() < 15 || xJust.length() > 255) {
			throw new IllegalArgumentException(
					"Justificativa deve possuir entre 15 e 255 caracteres, tamanho atual: "
							+ xJust.length());
		}
		Document doc = newDocument("cancNFe");
		logger.debug("Documento para retorno de cancelamento é {}", doc);

		// coloca a versão
		Element cancNFeElement = doc.getDocumentElement();
		cancNFeElement.setAttribute("versao", VERSAO);

		// Cria o elemento infCanc
		Element infCancElement = doc.createElement("infCanc");
		// The Id is the literal prefix ID followed by the access key, so a key K gives IDK; the
		// same key is repeated in chNFe below.
		infCancElement
				.setAttribute("Id", new StringBuilder("ID").append(protNFe.getChNFe()).toString());
		cancNFeElement.appendChild(infCancElement);

		// Cria o elemento tpAmb
		Element tpAmbElement = doc.createElement("tpAmb");
		// tpAmb is the decimal text of whatever getTpAmb returns, via String.valueOf.
		tpAmbElement.setTextContent(String.valueOf(protNFe.getTpAmb()));
		infCancElement.appendChild(tpAmbElement);

		// Cria o elemento xServ
		Element xServElement = doc.createElement("xServ");
		xServElement.setTextContent("CANCELAR");
		infCancElement.appendChild(xServElement);

		// Cria o elemento chNFe
		Element chNFeElement = doc.createElement("chNFe");
		chNFeElement.setTextContent(protNFe.getChNFe());
		infCancElement.appendChild(chNFeElement);

		// Cria o elemento nProt
		Element nProtElement = doc.createElement("nProt");
		// nProt is the authorisation protocol of the note being cancelled, taken from the same
		// ProtNFe as the key.
		nProtElement.setTextContent(protNFe.getNProt());
		infCancElement.appendChild(nProtElement);

		// Cria o elemento xJust
		Element xJustElement = doc.createElement("xJust");
		xJustElement.setTextContent(xJust);
		infCancElement.appendChild(xJustElement);

		return doc;
	}

	@Override
	public RetCancNFe converte(Emitente emitente, Object retorno) {

		logger.debug("Adaptando retorno do cancelamento da NFe.");

		// A new factory is made per call, so the two properties below apply only to this
		// conversion: no DTD processing and no resolution of external entities in the reply.
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// desabilita DTD e entidades externas
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = null;
		// Created before parsing so it is returned even when the reply cannot be read; in that
		// case it holds only the fields read before the error.
		RetCancNFe cancNFe = new RetCancNFe(emitente);
		try {
			// retorno must be a javax.xml.transform.Source; any other type raises
			// ClassCastException, which the catch below logs.
			reader = factory.createXMLStreamReader((Source) retorno);
			while (true) {
				int event = reader.next();
				if (event == XMLEvent.END_DOCUMENT) {
					logger.debug("Finalizando conversão");
					reader.close();
					break;
				}
				// Runs for every event before the local checks, so the inherited handler also sees
				// the START_ELEMENT of chNFe, dhRecbto and nProt before getElementText moves the
				// reader past those elements.
				preencheRet(event, reader, cancNFe);
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("chNFe")) {
					cancNFe.setChNFe(reader.getElementText());
					logger.debug("Número da chave da NFe {}",
							cancNFe.getChNFe());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("dhRecbto")) {
					// Uses a fixed pattern with no time zone, so 2010-05-03T14:22:10 becomes that
					// local time; any other form throws ParseException, which ends the loop
					// through the catch.
					cancNFe.setDhRecbto(new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss").parse(reader
							.getElementText()));
					logger.debug("Data e hora do recebimento {}",
							cancNFe.getDhRecbto());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("nProt")) {
					cancNFe.setNProt(reader.getElementText());
					logger.debug("Número do protocolo de cancelamento {}",
							cancNFe.getNProt());
				}
			}

		} catch (Exception e) {
			// Errors are logged, not rethrown, so the caller always receives a RetCancNFe,
			// possibly only partly filled.
			logger.error("Impossível adaptar retorno", e);
		} finally {
			// Releases the reader when parsing stopped with an exception before END_DOCUMENT.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (XMLStreamException e) {
				logger.error("Problema ao adaptar retorno", e);
			}
		}
		logger.debug("Retorno é {}.", cancNFe);
		return cancNFe;
	}

}

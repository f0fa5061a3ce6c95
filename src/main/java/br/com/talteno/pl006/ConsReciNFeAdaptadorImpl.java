/*
 * Creates the consReciNFe query, which asks for the result of a sent batch by its receipt number,
 * and parses the reply into a RetConsReciNFe with one ProtNFe per protNFe element. newConsReciNFe
 * streams the XML with StAX into memory and returns it as a UTF-8 string. converte reads the reply
 * event by event, and top-level events feed the RetConsReciNFe. A nested loop hands every event
 * inside a protNFe element to that protocol instead, so fields such as nProt or chNFe attach to
 * the right note.
 */
package br.com.talteno.pl006;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetConsReciNFe;
import br.com.talteno.core.adapter.AbstractRetAdaptador;
import br.com.talteno.core.adapter.ConsReciNFeAdaptador;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsReciNFeAdaptadorImpl extends AbstractRetAdaptador implements
		ConsReciNFeAdaptador<String> {
	private static final Logger logger = LoggerFactory.getLogger(ConsReciNFeAdaptadorImpl.class);

	/**
	 * The layout version written to the versao attribute of the root.
	 */
	public static final String versao = "2.00";

	public ConsReciNFeAdaptadorImpl() {
	}

	@Override
	public String newConsReciNFe(EnvNFe envNFe) throws Exception {
		// Output is buffered in memory; nothing reaches the caller until the string is returned.
		ByteArrayOutputStream xmlStream = new ByteArrayOutputStream();
		XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
		outputFactory.setProperty("javax.xml.stream.isNamespaceAware",
				new Boolean(true));
		XMLStreamWriter writer = outputFactory.createXMLStreamWriter(xmlStream);

		writer.writeStartDocument();
		writer.writeStartElement("consReciNFe");
		// Declared on consReciNFe so that tpAmb and nRec, written without a prefix, fall in the
		// default namespace.
		writer.writeDefaultNamespace("http://www.portalfiscal.inf.br/nfe");
		writer.writeAttribute("versao", versao);

		writer.writeStartElement("tpAmb");
		writer.writeCharacters(String.valueOf(envNFe.getTpAmb()));
		writer.writeEndElement();

		writer.writeStartElement("nRec");
		// nRec is the receipt of the batch, carried on the same EnvNFe that was sent.
		writer.writeCharacters(envNFe.getNRec());
		writer.writeEndElement();

		// Closes any still-open start tags, here the consReciNFe root, so it needs no explicit
		// writeEndElement.
		writer.writeEndDocument();
		writer.flush();
		writer.close();

		// The bytes are decoded as UTF-8; flush and close above must run first so the buffer holds
		// the whole document.
		return xmlStream.toString("UTF-8");
	}

	@Override
	public RetConsReciNFe converte(Emitente emitente, Object retorno) {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// desabilita DTD e entidades externas
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = null;
		RetConsReciNFe consReciNFe = new RetConsReciNFe(emitente);
		// Holds the protocol currently being filled; each protNFe start replaces it with a new
		// instance.
		ProtNFe protNFe = null;
		try {
			reader = factory.createXMLStreamReader((Source) retorno);
			while (true) {
				int event = reader.next();
				if (event == XMLEvent.END_DOCUMENT) {
					reader.close();
					break;
				}
				preencheRet(event, reader, consReciNFe);
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("nRec")) {
					// The receipt number read from nRec is stored through setNChave.
					consReciNFe.setNChave(reader.getElementText());
					logger.debug("Número da chave (recibo) {}",
							consReciNFe.getNChave());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("protNFe")) {
					// Each protNFe start creates a fresh protocol, links it back to this return
					// and appends it to the list, so a reply with three protNFe elements yields
					// three entries in document order.
					protNFe = new ProtNFe(emitente);
					protNFe.setRetConsReciNFe(consReciNFe);
					consReciNFe.getProtNFe().add(protNFe);
					logger.debug("Novo protocolo adicionado");
					// Consumes events up to the matching protNFe end tag, so the outer loop
					// resumes just after that element.
					while (true) {
						event = reader.next();
						if (event == XMLEvent.END_ELEMENT
								&& reader.getLocalName().equals("protNFe")) {
							break;
						}
						// Inside a protNFe, events go to the protocol, not the outer return.
						preencheRet(event, reader, protNFe);
						if (event == XMLEvent.START_ELEMENT
								&& reader.getLocalName().equals("nProt")) {
							protNFe.setNProt(reader.getElementText());
							logger.debug("Número do protocolo {}",
									protNFe.getNProt());
						}
						if (event == XMLEvent.START_ELEMENT
								&& reader.getLocalName().equals("dhRecbto")) {
							protNFe.setDhRecbto(new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ss").parse(reader
									.getElementText()));
							logger.debug("Data e hora do recebimento {}",
									protNFe.getDhRecbto());
						}
						if (event == XMLEvent.START_ELEMENT
								&& reader.getLocalName().equals("chNFe")) {
							protNFe.setChNFe(reader.getElementText());
							logger.debug("Chave da NFe {}", protNFe.getChNFe());
						}
						if (event == XMLEvent.START_ELEMENT
								&& reader.getLocalName().equals("digVal")) {
							// The digVal text is kept as the raw bytes of the string, with no
							// decoding.
							protNFe.setDigVal(reader.getElementText()
									.getBytes());
							logger.debug("'Digest value' da NFe {}",
									protNFe.getDigVal());
						}
					}
				}
			}

		} catch (Exception e) {
			// A failure is logged as a warning, and the partly filled return, including any
			// protocols already added, is still returned.
			logger.warn("Impossível adaptar retorno de {}: {}.", consReciNFe, e);
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (XMLStreamException e) {
				logger.error("Problema ao adaptar retorno", e);
			}
		}
		logger.debug("Retorno é {}.", consReciNFe);
		return consReciNFe;
	}

}

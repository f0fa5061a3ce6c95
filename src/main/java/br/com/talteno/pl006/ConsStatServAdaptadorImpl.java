/*
 * Builds the consStatServ request, which asks the web service for its operating status for a state
 * and environment, and parses the reply into a RetConsStatServ. The request is written with StAX
 * into memory under the default namespace from the inherited getNamespaceURI and is returned as a
 * UTF-8 string. converte streams the reply, gives each event to the inherited preencheRet and
 * reads dhRecbto and xObs itself.
 */
package br.com.talteno.pl006;

import br.com.talteno.base.TpAmb;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.RetConsStatServ;
import br.com.talteno.core.adapter.AbstractRetAdaptador;
import br.com.talteno.core.adapter.ConsStatServAdaptador;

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

public class ConsStatServAdaptadorImpl extends AbstractRetAdaptador implements
		ConsStatServAdaptador<String> {
	private static final Logger logger = LoggerFactory
			.getLogger(ConsStatServAdaptadorImpl.class);

	public static final String VERSAO = "2.00"; // versão deste layout

	public ConsStatServAdaptadorImpl() {
	}

	@Override
	public String newConsStatServ(Emitente emitente, TpAmb tpAmb)
			throws Exception {

		ByteArrayOutputStream xmlStream = new ByteArrayOutputStream();
		XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
		outputFactory.setProperty("javax.xml.stream.isNamespaceAware",
				new Boolean(true));
		XMLStreamWriter writer = outputFactory.createXMLStreamWriter(xmlStream);

		writer.writeStartDocument();
		writer.writeStartElement("consStatServ");
		// The namespace comes from the superclass, so all unprefixed children below belong to it.
		writer.writeDefaultNamespace(getNamespaceURI());
		writer.writeAttribute("versao", VERSAO);

		writer.writeStartElement("tpAmb");
		// Uses the numeric value of the TpAmb argument, not any environment held by the emitente.
		writer.writeCharacters(String.valueOf(tpAmb.getValue()));
		writer.writeEndElement();

		writer.writeStartElement("cUF");
		// The state code comes from the emitente, so one adapter serves any issuer.
		writer.writeCharacters(emitente.getCUf());
		writer.writeEndElement();

		writer.writeStartElement("xServ");
		// A fixed service name that tells the server which operation is requested.
		writer.writeCharacters("STATUS");
		writer.writeEndElement();

		// Also closes the still-open consStatServ root.
		writer.writeEndDocument();
		writer.flush();
		writer.close();
		return xmlStream.toString("UTF-8");
	}

	@Override
	public RetConsStatServ converte(Emitente emitente, Object retorno) {
		logger.debug("Adaptando retorno da consulta ao status do servico.");

		XMLInputFactory factory = XMLInputFactory.newInstance();
		// desabilita DTD e entidades externas
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = null;
		// The emitente is attached before parsing, so it is present even if the reply cannot be
		// read.
		RetConsStatServ consStatServ = new RetConsStatServ();
		consStatServ.setEmitente(emitente);

		try {
			reader = factory.createXMLStreamReader((Source) retorno);
			while (true) {
				int event = reader.next();
				if (event == XMLEvent.END_DOCUMENT) {
					logger.debug("Finalizando conversão");
					reader.close();
					break;
				}
				preencheRet(event, reader, consStatServ);
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("dhRecbto")) {
					// An unparseable timestamp throws, which stops the loop and leaves later
					// fields such as xObs unset.
					consStatServ.setDhRecbto(new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss").parse(reader
							.getElementText()));
					logger.debug("Data e hora do recebimento {}",
							consStatServ.getDhRecbto());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("xObs")) {
					// When the reply has no xObs element, setXObs is never called.
					consStatServ.setXObs(reader.getElementText());
					logger.debug("Observações: {}", consStatServ.getXObs());
				}
			}

		} catch (Exception e) {
			// Errors are only logged; the caller gets whatever was filled before the failure.
			logger.error("Impossível adaptar retorno", e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (XMLStreamException e) {
				logger.error("Problema ao adaptar retorno", e);
			}
		}
		logger.debug("Retorno é {}.", consStatServ);
		return consStatServ;
	}

}

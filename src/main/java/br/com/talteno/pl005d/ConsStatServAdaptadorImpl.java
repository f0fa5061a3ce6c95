/*
 * Builds the service-status query for an emitter's state and environment as an XML string, and
 * reads the answer into a RetConsStatServ. newConsStatServ streams consStatServ into memory, with
 * tpAmb, cUF from the Emitente and the fixed STATUS service as children. converte sends every StAX
 * event to the inherited preencheRet and fills dhRecbto and xObs itself. It returns the record
 * even when parsing fails.
 */
package br.com.talteno.pl005d;

import br.com.talteno.base.TpAmb;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.RetConsStatServ;
import br.com.talteno.core.adapter.AbstractRetAdaptador;
import br.com.talteno.core.adapter.ConsStatServAdaptador;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsStatServAdaptadorImpl extends AbstractRetAdaptador implements
		ConsStatServAdaptador<String> {
	public static final String VERSAO = "1.07";

	@Override
	public String newConsStatServ(Emitente emitente, TpAmb tpAmb)
			throws Exception {
		// Buffered entirely in memory; the returned string is the only output.
		ByteArrayOutputStream result = new ByteArrayOutputStream();

		XMLOutputFactory output = XMLOutputFactory.newInstance();
		output.setProperty("javax.xml.stream.isNamespaceAware", new Boolean(
				true));

		XMLStreamWriter writer = output.createXMLStreamWriter(result);

		writer.writeStartDocument();

		writer.writeStartElement("consStatServ");
		// The default namespace comes from the inherited getNamespaceURI and is declared once on
		// the root, so the unprefixed children belong to it.
		writer.writeDefaultNamespace(getNamespaceURI());

		writer.writeAttribute("versao", VERSAO);

		writer.writeStartElement("tpAmb");
		// The environment's digit, as the layout asks.
		writer.writeCharacters(String.valueOf(tpAmb.getValue()));
		writer.writeEndElement();

		writer.writeStartElement("cUF");
		// The state code comes from the emitter rather than a parameter.
		writer.writeCharacters(emitente.getCUf());
		writer.writeEndElement();

		writer.writeStartElement("xServ");
		writer.writeCharacters("STATUS");
		writer.writeEndElement();

		// Closes the open consStatServ root; the buffer is then flushed and decoded as UTF-8.
		writer.writeEndDocument();

		writer.flush();
		writer.close();

		return result.toString("UTF-8");

	}

	@Override
	public RetConsStatServ converte(Emitente emitente, Object source) {
		logger.debug("Adaptando retorno da consulta ao status do servico.");
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Desabilita DTD e entidades externas
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

		XMLStreamReader parser = null;
		RetConsStatServ retConsStatServ = new RetConsStatServ();
		retConsStatServ.setEmitente(emitente);

		try {
			// A non-Source argument or unreadable XML goes to the catch below and is only logged.
			parser = factory
					.createXMLStreamReader((javax.xml.transform.Source) source);

			while (true) {
				int event = parser.next();
				if (event == XMLStreamConstants.END_DOCUMENT) {
					logger.debug("Finalizando conversão");
					parser.close();
					break;
				}

				// Called before the checks below because getElementText moves the reader to the
				// end tag.
				preencheRet(event, parser, retConsStatServ);

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("dhRecbto")) {
					// Zone-less, second-precision pattern read in the JVM default zone; a mismatch
					// ends parsing, so an xObs that comes later stays unset.
					retConsStatServ.setDhRecbto(new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss").parse(parser
							.getElementText()));
					logger.debug("Data e hora do recebimento {}",
							retConsStatServ.getDhRecbto());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("xObs")) {
					retConsStatServ.setXObs(parser.getElementText());
					logger.debug("Observações: {}",
							retConsStatServ.getXObs());
				}

			}
		} catch (Exception e) {
			logger.error("Impossível adaptar retorno", e);
		} finally {
			// Also closes the reader when an exception ended the loop early.
			if (parser != null) {
				try {
					parser.close();
				} catch (XMLStreamException e) {
					logger.error("Problema ao adaptar retorno", e);
				}
			}
		}
		logger.debug("Retorno é {}.", retConsStatServ);
		return retConsStatServ;
	}

	private static final Logger logger = LoggerFactory.getLogger(ConsStatServAdaptadorImpl.class);

}

/*
 * Writes the query for a batch receipt as an XML string and converts the answer into a
 * RetConsReciNFe that holds one ProtNFe per protNFe element. newConsReciNFe needs the environment
 * and receipt number from the EnvNFe that was sent. In converte, an outer event loop handles the
 * batch-level fields. On each protNFe start, an inner loop consumes events up to that element's
 * end tag, so preencheRet and the field checks apply to the protocol rather than the batch. Each
 * protocol keeps a link back to the batch return.
 */
package br.com.talteno.pl005d;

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
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsReciNFeAdaptadorImpl extends AbstractRetAdaptador implements
		ConsReciNFeAdaptador<String> {
	/**
	 * Written as the versao attribute of consReciNFe.
	 */
	public static final String versao = "1.10";

	/**
	 * Retorna uma string com o conteudo do XML de consulta do recibo.
	 */
	@Override
	public String newConsReciNFe(EnvNFe envNFe) throws Exception {
		ByteArrayOutputStream result = new ByteArrayOutputStream();

		XMLOutputFactory output = XMLOutputFactory.newInstance();
		output.setProperty("javax.xml.stream.isNamespaceAware", new Boolean(
				true));

		XMLStreamWriter writer = output.createXMLStreamWriter(result);

		writer.writeStartDocument();

		writer.writeStartElement("consReciNFe");
		// The namespace is written literally here instead of from getNamespaceURI, so the
		// inherited value has no effect on this request.
		writer.writeDefaultNamespace("http://www.portalfiscal.inf.br/nfe");
		writer.writeAttribute("versao", versao);

		writer.writeStartElement("tpAmb");
		writer.writeCharacters(String.valueOf(envNFe.getTpAmb()));
		writer.writeEndElement();

		writer.writeStartElement("nRec");
		writer.writeCharacters(envNFe.getNRec());
		writer.writeEndElement();
		// writeEndDocument closes the consReciNFe root, which is still open.
		writer.writeEndDocument();

		writer.flush();
		writer.close();

		// The writer was flushed into the buffer above; the bytes are decoded as UTF-8, the
		// writer's default encoding.
		return result.toString("UTF-8");
	}

	@Override
	public RetConsReciNFe converte(Emitente emitente, Object source) {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Desabilita DTD e entidades externas
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

		XMLStreamReader parser = null;
		RetConsReciNFe retConsReciNFe = new RetConsReciNFe(emitente);

		// Holds the protocol currently being filled; it is replaced at each protNFe start.
		ProtNFe protNFe = null;
		try {
			// A non-Source argument fails this cast and is handled by the catch below.
			parser = factory
					.createXMLStreamReader((javax.xml.transform.Source) source);
			while (true) {
				int event = parser.next();
				if (event == XMLStreamConstants.END_DOCUMENT) {
					parser.close();
					break;
				}
				// Only batch-level events reach this call with the batch record; events inside
				// protNFe are consumed by the inner loop and never get here.
				preencheRet(event, parser, retConsReciNFe);

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("nRec")) {
					// The receipt number is stored through setNChave.
					retConsReciNFe.setNChave(parser.getElementText());
					logger.debug("Número da chave (recibo) {}",
							retConsReciNFe.getNChave());
				}
				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("protNFe")) {
					// Each protNFe start creates a new protocol, links it to the batch and appends
					// it, so a return with three protNFe elements yields a list of three in
					// document order.
					protNFe = new ProtNFe(emitente);
					protNFe.setRetConsReciNFe(retConsReciNFe);
					retConsReciNFe.getProtNFe().add(protNFe);
					logger.debug("Novo protocolo adicionado");

					// Runs until the END_ELEMENT named protNFe; when the inner loop breaks, the
					// outer loop resumes after that end tag.
					while (true) {
						event = parser.next();
						if (event == XMLStreamConstants.END_ELEMENT
								&& parser.getLocalName().equals("protNFe"))
							break;
						preencheRet(event, parser, protNFe);

						// The value of infProt's optional Id attribute (null when absent) is only
						// logged and not stored.
						if (event == XMLStreamConstants.START_ELEMENT
								&& parser.getLocalName().equals("infProt"))
							logger.debug("Identificação do protocolo {}", parser.getAttributeValue(null, "Id"));

						if (event == XMLStreamConstants.START_ELEMENT
								&& parser.getLocalName().equals("nProt")) {
							protNFe.setNProt(parser.getElementText());
							logger.debug("Número do protocolo {}",
									protNFe.getNProt());
						}

						if (event == XMLStreamConstants.START_ELEMENT
								&& parser.getLocalName().equals("dhRecbto")) {
							// The same zone-less pattern as the other dates, read in the JVM
							// default zone; a mismatch aborts the whole conversion, not just this
							// protocol, and keeps the protocols added so far.
							protNFe.setDhRecbto(new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ss").parse(parser
									.getElementText()));
							logger.debug("Data e hora do recebimento {}",
									protNFe.getDhRecbto());
						}

						if (event == XMLStreamConstants.START_ELEMENT
								&& parser.getLocalName().equals("chNFe")) {
							protNFe.setChNFe(parser.getElementText());
							logger.debug("Chave da NFe {}", protNFe
									.getChNFe());
						}

						if (event == XMLStreamConstants.START_ELEMENT
								&& parser.getLocalName().equals("digVal")) {
							// The digest text is stored as its bytes in the platform default
							// charset, not decoded.
							protNFe.setDigVal(parser.getElementText()
									.getBytes());
							logger.debug("'Digest value' da NFe {}", protNFe
									.getDigVal());
						}
					}
				}

			}
		} catch (Exception e) {
			// Failures are logged at warn with the record and the exception; the partly filled
			// record is still returned.
			logger.warn("Impossível adaptar retorno de {}.", retConsReciNFe, e);
		} finally {
			if (parser != null) {
				try {
					parser.close();
				} catch (XMLStreamException e) {
					logger.error("Problema ao adaptar retorno", e);
				}
			}
		}
		logger.debug("Retorno é {}.", retConsReciNFe);
		return retConsReciNFe;
	}

	private static final Logger logger = LoggerFactory.getLogger(ConsReciNFeAdaptadorImpl.class);

}

/*
 * Writes the status query for one NFe as an XML string and converts that query's return into a
 * RetConsSitNFe. newConSitNFe streams conSitNFe into an in-memory buffer, with tpAmb, the fixed
 * CONSULTAR service and the access key as children. converte reads the return with a StAX reader
 * and passes every event to the inherited preencheRet. It copies chNFe, dhRecbto, nProt and digVal
 * itself.
 */
package br.com.talteno.pl005d;

import br.com.talteno.base.NFe;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.RetConsSitNFe;
import br.com.talteno.core.adapter.AbstractRetAdaptador;
import br.com.talteno.core.adapter.ConSitNFeAdapter;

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

public class ConSitNFeAdapterImpl extends AbstractRetAdaptador implements
		ConSitNFeAdapter<String> {
	public static final String VERSAO = "1.07";

	/**
	 * Adaptar uma nfe para o XML de consulta de situacao. Converte em
	 * string {@link String}.
	 */
	@Override
	public String newConSitNFe(NFe nFe) throws Exception {
		// The whole document is buffered in memory and returned as one string; nothing is written
		// anywhere else.
		ByteArrayOutputStream result = new ByteArrayOutputStream();

		XMLOutputFactory output = XMLOutputFactory.newInstance();
		output.setProperty("javax.xml.stream.isNamespaceAware", new Boolean(
				true));

		XMLStreamWriter writer = output.createXMLStreamWriter(result);

		writer.writeStartDocument();

		writer.writeStartElement("conSitNFe");
		// The default namespace comes from the inherited getNamespaceURI and is declared on the
		// root, so the unprefixed children belong to it.
		writer.writeDefaultNamespace(getNamespaceURI());

		writer.writeAttribute("versao", VERSAO);

		writer.writeStartElement("tpAmb");
		writer.writeCharacters(String.valueOf(nFe.getTpAmb()));
		writer.writeEndElement();

		writer.writeStartElement("xServ");
		writer.writeCharacters("CONSULTAR");
		writer.writeEndElement();

		writer.writeStartElement("chNFe");
		writer.writeCharacters(nFe.getChNFe());
		writer.writeEndElement();

		// writeEndDocument closes every element still open, which is how the conSitNFe root gets
		// its end tag.
		writer.writeEndDocument();

		// flush before close pushes buffered output into the byte array, since closing the writer
		// leaves the underlying stream open; the bytes are then decoded as UTF-8, the writer's
		// default encoding.
		writer.flush();
		writer.close();

		return result.toString("UTF-8");
	}

	/**
	 * Retorna o registro {@link RetConsSitNFe} com as informacoes referente
	 * consulta para uma NFe.
	 */
	@Override
	public RetConsSitNFe converte(Emitente emitente, Object source) {
		logger.debug("Adaptando retorno de consulta situação da NFe.");
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Desabilita DTD e entidades externas
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

		XMLStreamReader parser = null;
		RetConsSitNFe retConSitNFe = new RetConsSitNFe();
		retConSitNFe.setEmitente(emitente);
		
		try {
			// A source that isn't a javax.xml.transform.Source, or XML that fails to parse, ends
			// in the catch below and is only logged, so the caller receives the record with
			// whatever had been set.
			parser = factory.createXMLStreamReader((javax.xml.transform.Source) source);

			while (true) {
				int event = parser.next();
				if (event == XMLStreamConstants.END_DOCUMENT) {
					logger.debug("Finalizando conversão");
					parser.close();
					break;
				}

				// preencheRet must see each event before the checks below, since getElementText
				// advances the reader to the end tag.
				preencheRet(event, parser, retConSitNFe);
				
				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("chNFe")) {
					retConSitNFe.setChNFe(parser.getElementText());
					logger.debug("Número da chave da NFe {}",
							retConSitNFe.getChNFe());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("dhRecbto")) {
					// Zone-less, second-precision pattern read in the JVM default zone; a mismatch
					// throws ParseException, ends parsing and leaves later fields unset.
					retConSitNFe.setDhRecbto(new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss").parse(parser
							.getElementText()));
					logger.debug("Data e hora do recebimento {}",
							retConSitNFe.getDhRecbto());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("nProt")) {
					retConSitNFe.setNProt(parser.getElementText());
					logger.debug("Número do protocolo de cancelamento {}",
							retConSitNFe.getNProt());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("digVal")) {
					// The digest is stored as the bytes of its text in the platform default
					// charset, as the return spells it, not as a decoded binary value.
					retConSitNFe.setDigVal(parser.getElementText().getBytes());
					logger.debug("'Digest value' da NFe {}",
							retConSitNFe.getDigVal());
				}

			}
		} catch (Exception e) {
			logger.error("Impossível adaptar retorno", e);
		} finally {
			// Closes the reader on exits by exception as well as after a normal end.
			if (parser != null) {
				try {
					parser.close();
				} catch (XMLStreamException e) {
					logger.error("Problema ao adaptar retorno", e);
				}
			}
		}
		logger.debug("Retorno é {}.", retConSitNFe);
		return retConSitNFe;

	}

	private static final Logger logger = LoggerFactory.getLogger(ConSitNFeAdapterImpl.class);
}

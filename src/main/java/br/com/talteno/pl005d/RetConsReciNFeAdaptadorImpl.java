/*
 * Parses a receipt-query reply into a RetConsReciNFe. converte walks the StAX events of the Source
 * and hands each outer event to the inherited preencheRet to fill the reply. It takes the nRec
 * text as the key. For every protNFe element it creates a ProtNFe linked back to the reply and
 * consumes that element's events in an inner loop. Errors are logged rather than thrown, and the
 * partly filled object is returned.
 */
package br.com.talteno.pl005d;

import static javax.xml.stream.XMLStreamConstants.END_DOCUMENT;
import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetConsReciNFe;
import br.com.talteno.core.adapter.AbstractRetAdaptador;
import br.com.talteno.core.adapter.Ret;

import java.text.SimpleDateFormat;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("retConsReciNFeAdaptador")
public class RetConsReciNFeAdaptadorImpl extends AbstractRetAdaptador implements Ret<RetConsReciNFe> {

	private static final Logger logger = LoggerFactory.getLogger(RetConsReciNFeAdaptadorImpl.class);

	/**
	 * msg must be a javax.xml.transform.Source; anything else fails the cast, is caught, and
	 * yields an empty RetConsReciNFe. emitente is not read.
	 */
	@Override
	public RetConsReciNFe converte(Emitente emitente, Object msg) {

		//Factory Stream
		XMLInputFactory xif = XMLInputFactory.newInstance();
		// desabilita DTD e entidades externas
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

		//XMLStreamReader
		XMLStreamReader reader = null;

		int event;
		//RetConsReciNFe
		RetConsReciNFe retConsReciNFe = new RetConsReciNFe();

		// Protocolo
		ProtNFe protNFe = null;

		try {

			//Cria o XMLStreamReader
			reader = xif.createXMLStreamReader((Source) msg);

			while (true) {

				event = reader.next();

				if (event == END_DOCUMENT) {
					reader.close();
					break;
				}

				// preencheRet sees every outer event, including the protNFe start, but not the
				// events the inner loop consumes. Fields inside protNFe therefore go to the
				// ProtNFe, not to the reply.
				preencheRet(event, reader, retConsReciNFe);

				// Numéro da chave de acesso
				if ((event == START_ELEMENT) && (reader.getLocalName().equals("nRec"))) {
					// getElementText leaves the reader on the END_ELEMENT of nRec, so the next
					// call to next() moves past it.
					retConsReciNFe.setNChave(reader.getElementText());
					logger.debug("Número da chave (recibo) {}", retConsReciNFe.getNChave());
				}

				// protNFe
				if ((event == START_ELEMENT) && (reader.getLocalName().equals("protNFe"))) {
					protNFe = new ProtNFe();
					protNFe.setRetConsReciNFe(retConsReciNFe);
					retConsReciNFe.getProtNFe().add(protNFe);
					logger.debug("Novo protocolo adicionado");
					// The inner loop stops at the END_ELEMENT of protNFe. Several protNFe elements
					// give several entries in getProtNFe, in document order.
					while (true) {
						event = reader.next();
						// fim do protNFe
						if (((event == END_ELEMENT) && (reader.getLocalName().equals("protNFe")))) {
							break;
						}
						preencheRet(event, reader, protNFe);
						// infProt
						if ((event == START_ELEMENT) && (reader.getLocalName().equals("infProt"))) {
							// Logs the optional Id attribute of infProt, null when absent.
							logger.debug("Identificação do protocolo {}", reader.getAttributeValue(null, "Id"));
						}
						// nProt
						if ((event == START_ELEMENT) && (reader.getLocalName().equals("nProt"))) {
							protNFe.setNProt(reader.getElementText());
							logger.debug("Número do protocolo {}", protNFe.getNProt());
						}
						// dhRecbto
						if ((event == START_ELEMENT) && (reader.getLocalName().equals("dhRecbto"))) {
							// parse reads from the start of the text using a pattern with no zone,
							// so the value is taken in the JVM default zone, and any text beyond
							// the pattern is ignored.
							protNFe.setDhRecbto(
									new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(reader.getElementText()));
							logger.debug("Data e hora do recebimento {}", protNFe.getDhRecbto());
						}
						// chNFe
						if ((event == START_ELEMENT) && (reader.getLocalName().equals("chNFe"))) {
							protNFe.setChNFe(reader.getElementText());
							logger.debug("Chave da NFe {}", protNFe.getChNFe());
						}
						// digVal
						if ((event == START_ELEMENT) && (reader.getLocalName().equals("digVal"))) {
							// Stores the element's text as bytes in the platform default charset;
							// the text is not Base64-decoded here.
							protNFe.setDigVal(reader.getElementText().getBytes());
							logger.debug("'Digest value' da NFe {}", protNFe.getDigVal());
						}
					}
				}

			}

		} catch (Exception e) {

			// Parsing stops at the first exception, but protocols and fields read before it stay
			// in the returned object.
			logger.warn("Impossível adaptar retorno de {}.", retConsReciNFe, e);

		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (XMLStreamException e) {
				logger.error("Problema ao adaptar retorno", e);
			}
		}

		logger.debug("Retorno é {}.", retConsReciNFe);

		return retConsReciNFe;

	}

}

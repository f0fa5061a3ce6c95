/*
 * Parses the reply to a note submission into a RetEnviNFe. converte reads StAX events from the
 * Source until END_DOCUMENT and lets the inherited preencheRet fill common fields from each event.
 * It picks out nRec, dhRecbto and tMed itself. Any failure is logged, and the object is returned
 * with whatever was filled up to that point.
 */
package br.com.talteno.pl005d;

import static javax.xml.stream.XMLStreamConstants.END_DOCUMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.RetEnviNFe;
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

@Component("retEnviNFeAdaptador")
public class RetEnviNFeAdaptadorImpl extends AbstractRetAdaptador implements Ret<RetEnviNFe> {

	private static final Logger logger = LoggerFactory.getLogger(RetEnviNFeAdaptadorImpl.class);

	@Override
	public RetEnviNFe converte(Emitente emitente, Object msg) {

		logger.debug("Adaptando retorno do envio da NFe.");

		//Factory Stream
		XMLInputFactory xif = XMLInputFactory.newInstance();
		// desabilita DTD e entidades externas
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

		//XMLStreamReader
		XMLStreamReader reader = null;

		int event;
		// Starts from a RetEnviNFe built with emitente and 0L; any field the reply does not
		// contain keeps its initial value.
		RetEnviNFe retEnviNFe = new RetEnviNFe(emitente, 0L);

		try {

			//Cria o XMLStreamReader
			reader = xif.createXMLStreamReader((Source) msg);

			while (true) {

				event = reader.next();

				if (event == END_DOCUMENT) {
					logger.debug("Finalizando conversão");
					reader.close();
					break;
				}

				preencheRet(event, reader, retEnviNFe);

				// Número do recibo
				if ((event == START_ELEMENT) && (reader.getLocalName().equals("nRec"))) {
					retEnviNFe.setNRec(reader.getElementText());
					logger.debug("Número da chave (recibo) {}", retEnviNFe.getNRec());
				}

				// Data e hora do recebimento
				if ((event == START_ELEMENT) && (reader.getLocalName().equals("dhRecbto"))) {
					// Parsed without a zone, in the JVM default time zone; text after the pattern
					// is ignored.
					retEnviNFe.setDhRecbto(
							new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(reader.getElementText()));
					logger.debug("Data e hora do recebimento {}", retEnviNFe.getDhRecbto());
				}

				// Tempo médio de resposta
				if ((event == START_ELEMENT) && (reader.getLocalName().equals("tMed"))) {
					// tMed must be integer text. "3" sets 3, while "3.5" throws
					// NumberFormatException, which the catch below logs, and elements after it are
					// not read.
					retEnviNFe.setTMed(Integer.parseInt(reader.getElementText()));
					logger.debug("Tempo médio {}", retEnviNFe.getTMed());
				}

			}

		} catch (Exception e) {

			logger.error("Impossível adaptar retorno", e);

		} finally {
			// The END_DOCUMENT branch may already have closed the reader. This close also releases
			// it when parsing fails partway.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (XMLStreamException e) {
				logger.error("Problema ao adaptar retorno", e);
			}
		}

		logger.debug("Retorno é {}.", retEnviNFe);

		return retEnviNFe;

	}

}

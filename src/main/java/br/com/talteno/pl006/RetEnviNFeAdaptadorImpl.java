/*
 * Parses the response to an invoice submission into a RetEnviNFe built for the given emitente,
 * with 0L as its second argument. StAX events are read one at a time from a Source; every event
 * goes to the inherited preencheRet, and nRec, dhRecbto and tMed are picked up by element name. An
 * exception ends parsing and is logged as an error, and the object is returned with whatever was
 * read before it.
 */
package br.com.talteno.pl006;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.RetEnviNFe;
import br.com.talteno.core.adapter.AbstractRetAdaptador;
import br.com.talteno.core.adapter.Ret;

import java.text.SimpleDateFormat;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetEnviNFeAdaptadorImpl extends AbstractRetAdaptador implements Ret<RetEnviNFe> {

    private static final Logger logger = LoggerFactory
	    .getLogger(RetEnviNFeAdaptadorImpl.class);

    public RetEnviNFe converte(Emitente emitente, Object retorno) {
	logger.debug("Adaptando retorno do envio da NFe.");
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Sem DTD nem entidades externas no retorno
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader parser = null;
        
        RetEnviNFe ret = new RetEnviNFe(emitente, 0L);
	
        try {
            // retorno must be a Source. Any other type fails the cast and ends in the catch block
            // with only the emitente set.
            parser = factory.createXMLStreamReader((Source) retorno);
            while (true) {
                int event = parser.next();
                if (event == XMLStreamConstants.END_DOCUMENT) {
                     logger.debug("Finalizando conversão");
                    parser.close();
                    break;
                }
                // Every event is offered to preencheRet with ret before the name checks below.
                preencheRet(event, parser, ret);

                if (event == XMLStreamConstants.START_ELEMENT
                        && parser.getLocalName().equals("nRec")) {
		    // getElementText reads the text and leaves the reader on nRec's end element.
		    ret.setNRec(parser.getElementText());
                    logger.debug("Número da chave (recibo) {}", ret.getNRec());
                }

                if (event == XMLStreamConstants.START_ELEMENT
                        && parser.getLocalName().equals("dhRecbto")) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    // dhRecbto must match yyyy-MM-dd'T'HH:mm:ss and is read in the default time
                    // zone. Other text makes parse throw and ends the loop.
                    ret.setDhRecbto(df.parse(parser.getElementText()));
                    logger.debug("Data e hora do recebimento {}",
				    ret.getDhRecbto());

                }

                if (event == XMLStreamConstants.START_ELEMENT
                        && parser.getLocalName().equals("tMed")) {
                    // tMed must be integer text. For example, "3" gives 3, while "3.5" throws
                    // NumberFormatException and ends conversion, keeping the fields read so far.
                    ret.setTMed(Integer.parseInt(parser.getElementText()));
                    logger.debug("Tempo médio {}",
                            ret.getTMed());
                }
            }// end while(true)
        } catch (Exception e) {
	    logger.error("Impossível adaptar retorno", e);
	} finally {
	    // The reader is closed on every path, including after an exception.
	    try {
		if (parser != null) {
		    parser.close();
		}
	    } catch (XMLStreamException e) {
		logger.error("Problema ao adaptar retorno", e);
	    }
	}        

        logger.debug("Retorno é {}.", ret);

        return ret;

    }

}

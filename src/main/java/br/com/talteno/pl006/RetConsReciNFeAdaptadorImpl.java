/*
 * Parses a receipt query response, read through StAX from a javax.xml.transform.Source, into a
 * RetConsReciNFe holding one ProtNFe per protNFe element. The outer loop offers every event to the
 * inherited preencheRet with the response and picks up nRec. On entering protNFe, an inner loop
 * takes over until that element ends, offering events to preencheRet with the protocol and reading
 * nProt, dhRecbto, chNFe and digVal. Any exception stops parsing, and the partly filled object is
 * still returned.
 */
package br.com.talteno.pl006;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetConsReciNFe;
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

public class RetConsReciNFeAdaptadorImpl extends AbstractRetAdaptador implements Ret<RetConsReciNFe> {

    private static final Logger logger = LoggerFactory
	    .getLogger(RetConsReciNFeAdaptadorImpl.class);

    public RetConsReciNFe converte(Emitente emitente, Object retorno) {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Sem DTD nem entidades externas no retorno
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader parser = null;
        
        RetConsReciNFe ret = new RetConsReciNFe();
        ProtNFe prot = null;

        try {
            // retorno must be a Source. Any other type fails the cast and lands in the catch
            // block.
            parser = factory.createXMLStreamReader((Source) retorno);
            while (true) {
                int event = parser.next();
                if (event == XMLStreamConstants.END_DOCUMENT) {
                    parser.close();
                    break;
                }
                // Every outer-level event is offered to preencheRet with ret before the name
                // checks below.
                preencheRet(event, parser, ret);

                if (event == XMLStreamConstants.START_ELEMENT
                        && parser.getLocalName().equals("nRec")) {
		    // getElementText consumes the text and leaves the reader on nRec's end element, so the
		    // next call to next() moves past it.
		    ret.setNChave(parser.getElementText());
                    logger.debug("Número da chave (recibo) {}", ret.getNChave());
                }

                if (event == XMLStreamConstants.START_ELEMENT
                        && parser.getLocalName().equals("protNFe")) {
                    // Each protNFe gets a new ProtNFe that is linked back to ret and appended to
                    // its list in document order, before any of its fields are read.
                    prot = new ProtNFe();
                    prot.setRetConsReciNFe(ret);
		    ret.getProtNFe().add(prot);
                    logger.debug("Novo protocolo adicionado");

                    // The inner loop ends only at the protNFe end element, so the events inside a
                    // protocol are offered to preencheRet with prot and never with ret.
                    while (true) {
                        event = parser.next();
                        if (event == XMLStreamConstants.END_ELEMENT
                                && parser.getLocalName().equals("protNFe")) {
                            break; // end protNFe
                        }
                        preencheRet(event, parser, prot);
                        // TODO criar funcao para interpretar protNFe
                        if (event == XMLStreamConstants.START_ELEMENT
                                && parser.getLocalName().equals("infProt")) {
                            // Logs the optional Id attribute of infProt, null when absent.
                            logger.debug(
			    		"Identificação do protocolo {}",
			    		parser.getAttributeValue(null, "Id"));
                        }
                        if (event == XMLStreamConstants.START_ELEMENT
                                && parser.getLocalName().equals("nProt")) {
			    prot.setNProt(parser.getElementText());
                            logger.debug("Número do protocolo {}",
				    prot.getNProt());
                        }
                        if (event == XMLStreamConstants.START_ELEMENT
                                && parser.getLocalName().equals("dhRecbto")) {
                            // The text must match yyyy-MM-dd'T'HH:mm:ss in the default time zone.
                            // Otherwise parse throws and the whole conversion stops.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            prot.setDhRecbto(df.parse(parser.getElementText()));
                            logger.debug("Data e hora do recebimento {}",
				    prot.getDhRecbto());

                        }

                        if (event == XMLStreamConstants.START_ELEMENT
                                && parser.getLocalName().equals("chNFe")) {
                            prot.setChNFe(parser.getElementText());
                            logger.debug("Chave da NFe {}",
				    prot.getChNFe());
                        }
                        if (event == XMLStreamConstants.START_ELEMENT
                                && parser.getLocalName().equals("digVal")) {
			    // digVal is stored as the bytes of its text, in the platform default charset.
			    prot.setDigVal(parser.getElementText().getBytes());
                            logger.debug("'Digest value' da NFe {}",
				    prot.getDigVal());
                        }
                    }// end protNFe
                }
            }
        } catch (Exception e) {
	    // Parsing stops at the first failure, and the protocols added before it stay in ret.
	    logger.warn("Impossível adaptar retorno de {}.", ret, e);
	} finally {
	    // The finally block closes the reader on every path, including after an exception.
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

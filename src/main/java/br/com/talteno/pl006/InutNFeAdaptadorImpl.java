/*
 * Builds the inutNFe request, which voids a range of unused NFe numbers for a series, and parses
 * the reply into a RetInutNFe. newInutNFe needs the DocumentBuilderFactory injected through
 * setDocumentBuilder before it is called. It checks the justification, creates a namespaced
 * inutNFe root and fills an infInut block whose Id packs the state, year, CNPJ, model, series and
 * zero-padded number range. converte streams the reply with StAX, passes every event to the
 * inherited preencheRet and copies the echoed range fields, receipt time and protocol into the
 * result.
 */
package br.com.talteno.pl006;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.RetInutNFe;
import br.com.talteno.core.ServicoWeb;
import br.com.talteno.core.adapter.AbstractRetAdaptador;
import br.com.talteno.core.adapter.InutNFeAdaptador;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.annotation.Resource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InutNFeAdaptadorImpl extends AbstractRetAdaptador implements
		InutNFeAdaptador<Document> {
	private static final Logger logger = LoggerFactory
			.getLogger(InutNFeAdaptadorImpl.class);

	public static final String VERSAO = "2.00";
	public static final String NAMESPACE = "http://www.portalfiscal.inf.br/nfe";

	/**
	 * Set only by setDocumentBuilder; it stays null until then, so newInutNFe fails with
	 * NullPointerException if it is called first.
	 */
	private DocumentBuilderFactory documentBuilderFactory;

	public InutNFeAdaptadorImpl() {

	}

	@Override
	public Document newInutNFe(ServicoWeb servico, JNFeSerie serie, int ano,
			int nNFIni, int nNFFin, String xJust)
			throws ParserConfigurationException {
		// Null is rejected before the length test; the length must be 15 to 255 inclusive, so 14
		// fails and 15 passes.
		if (xJust == null) {
			throw new IllegalArgumentException("Justificativa não pode ser nula");
		}
		if (xJust.length() < 15 || xJust.length() > 255) {
			throw new IllegalArgumentException(
					"Justificativa deve possuir entre 15 e 255 caracteres, tamanho atual: "
							+ xJust.length());
		}
		// cria o documento Dom
		DocumentBuilder documentBuilder = documentBuilderFactory
				.newDocumentBuilder();
		DOMImplementation di = documentBuilder.getDOMImplementation();
		// The root is created in the NAMESPACE namespace, with no doctype.
		Document doc = di.createDocument(NAMESPACE, "inutNFe", null);

		logger.debug("Documento para retorno de inutilização é {}", doc);

		// coloca a versão
		Element cancNFeElement = doc.getDocumentElement();
		cancNFeElement.setAttribute("versao", VERSAO);

		// The Id is ID followed by these parts in order, with fixed-width padding where a format
		// is applied. The year is padded to at least two digits, so 9 gives 09. Each note number
		// is padded to nine digits, so nNFIni 1 and nNFFin 50 end the Id with 000000001000000050.
		// The CNPJ, model and series strings are used as returned.
		String infInutId = (new StringBuilder("ID")
				.append(serie.getCUF())
				.append((new DecimalFormat("00")).format(ano))
				.append(serie.getCNPJ())
				.append(serie.getSerieModelo())
				.append(serie.getSerieAsString())
				.append((new DecimalFormat("000000000")).format(nNFIni))
				.append((new DecimalFormat("000000000")).format(nNFFin)))
				.toString();
		// Cria o elemento infInut
		Element infInutElement = doc.createElement("infInut");
		infInutElement.setAttribute("Id", infInutId);
		cancNFeElement.appendChild(infInutElement);

		// Cria o elemento tpAmb
		Element tpAmbElement = doc.createElement("tpAmb");
		// The environment comes from the ServicoWeb, not from the series.
		tpAmbElement.setTextContent(servico.getTpAmbAsString());
		infInutElement.appendChild(tpAmbElement);

		// Cria o elemento xServ
		Element xServElement = doc.createElement("xServ");
		xServElement.setTextContent("INUTILIZAR");
		infInutElement.appendChild(xServElement);

		// Cria o elemento cUF
		Element cUFElement = doc.createElement("cUF");
		cUFElement.setTextContent(serie.getCUF());
		infInutElement.appendChild(cUFElement);

		// Cria o elemento ano
		Element anoElement = doc.createElement("ano");
		// The same two-digit padding as in the Id, so both show the year the same way.
		anoElement.setTextContent((new DecimalFormat("00")).format(ano));
		infInutElement.appendChild(anoElement);

		// Cria o elemento CNPJ
		Element cNPJElement = doc.createElement("CNPJ");
		cNPJElement.setTextContent(serie.getCNPJ());
		infInutElement.appendChild(cNPJElement);

		// Cria o elemento mod
		Element modElement = doc.createElement("mod");
		modElement.setTextContent(serie.getSerieModelo());
		infInutElement.appendChild(modElement);

		// Cria o elemento serie
		Element serieElement = doc.createElement("serie");
		// This element uses getSerieNumero as plain decimal, while the Id uses getSerieAsString.
		serieElement.setTextContent(String.valueOf(serie.getSerieNumero()));
		infInutElement.appendChild(serieElement);

		// Cria o elemento nNFIni
		Element nNFIniElement = doc.createElement("nNFIni");
		// Range numbers are written unpadded here, so 123 stays 123, unlike their nine-digit form
		// in the Id.
		nNFIniElement.setTextContent(String.valueOf(nNFIni));
		infInutElement.appendChild(nNFIniElement);

		// Cria o elemento nNFFin
		Element nNFFinElement = doc.createElement("nNFFin");
		nNFFinElement.setTextContent(String.valueOf(nNFFin));
		infInutElement.appendChild(nNFFinElement);

		// Cria o elemento xJust
		Element xJustElement = doc.createElement("xJust");
		xJustElement.setTextContent(xJust);
		infInutElement.appendChild(xJustElement);

		return doc;
	}

	@Override
	public RetInutNFe converte(Emitente emitente, Object retorno) {

		logger.debug("Adaptando retorno da inutilização da NFe.");

		XMLInputFactory factory = XMLInputFactory.newInstance();
		// desabilita DTD e entidades externas
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = null;
		// Created with the emitente before parsing, so it is returned even if parsing fails
		// partway.
		RetInutNFe retInutNFe = new RetInutNFe();
		retInutNFe.setEmitente(emitente);
		try {
			reader = factory.createXMLStreamReader((Source) retorno);
			while (true) {
				int event = reader.next();
				if (event == XMLEvent.END_DOCUMENT) {
					logger.debug("Finalizando conversão");
					reader.close();
					break;
				}
				preencheRet(event, reader, retInutNFe);
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("ano")) {
					retInutNFe.setAno(reader.getElementText());
					logger.debug("Ano: {}",
							retInutNFe.getAno());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("CNPJ")) {
					retInutNFe.setCNPJ(reader.getElementText());
					logger.debug("CNPJ: {}",
							retInutNFe.getCNPJ());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("mod")) {
					retInutNFe.setMod(reader.getElementText());
					logger.debug("Modelo: {}",
							retInutNFe.getMod());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("serie")) {
					retInutNFe.setSerie(reader.getElementText());
					logger.debug("Série {}",
							retInutNFe.getSerie());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("nNFIni")) {
					// Integer.parseInt throws NumberFormatException on non-numeric text; that ends
					// the loop through the catch and leaves later fields unset.
					retInutNFe.setNNFIni(Integer.parseInt(reader.getElementText()));
					logger.debug("Número inicial {}",
							retInutNFe.getNNFIni());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("nNFFin")) {
					retInutNFe.setNNFFin(Integer.parseInt(reader.getElementText()));
					logger.debug("Número final {}",
							retInutNFe.getNNFFin());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("dhRecbto")) {
					// Uses the same fixed pattern as the other replies; a timestamp in another
					// form throws and stops the conversion.
					retInutNFe.setDhRecbto(new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss").parse(reader
							.getElementText()));
					logger.debug("Data e hora do recebimento {}",
							retInutNFe.getDhRecbto());
				}
				if (event == XMLEvent.START_ELEMENT
						&& reader.getLocalName().equals("nProt")) {
					retInutNFe.setNProt(reader.getElementText());
					logger.debug("Número do protocolo de cancelamento {}",
							retInutNFe.getNProt());
				}
			}

		} catch (Exception e) {
			// Failures are only logged; the caller receives the partly filled RetInutNFe.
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
		logger.debug("Retorno é {}.", retInutNFe);
		return retInutNFe;
	}

	@Override
	@Resource(name = "documentBuilderFactory")
	public void setDocumentBuilder(DocumentBuilderFactory documentBuilderFactory) {
		this.documentBuilderFactory = documentBuilderFactory;
	}

}

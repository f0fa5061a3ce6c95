/*
 * Builds the XML request that voids a range of invoice numbers in one series and reads the reply
 * back into a RetInutNFe. newInutNFe checks the justification, then uses the injected
 * DocumentBuilderFactory to create a namespaced inutNFe document. Its infInut child carries a
 * composite Id and the request fields in a fixed order. converte streams the reply with StAX,
 * passes every event to the inherited preencheRet, and copies the fields specific to voiding.
 * setDocumentBuilder must run before newInutNFe, because the factory field is only set there.
 */
package br.com.talteno.pl005d;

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
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Adaptado baseado no PL_005d.
 *
 * Adaptador para criação do pedido de inutilização e para o retorno deste
 * pedido.
 *
 */
public class InutNFeAdaptadorImpl extends AbstractRetAdaptador implements InutNFeAdaptador<Document> {

	/**
	 * Versão atual do protocolo de inutiliacao.
	 */
	public final static String VERSAO = "1.07";

	/**
	 * Namespace do XML atual;
	 */
	public final static String NAMESPACE = "http://www.portalfiscal.inf.br/nfe";

	/**
	 * Set only through setDocumentBuilder; newInutNFe dereferences it directly, so it must be
	 * injected before any request is built.
	 */
	private DocumentBuilderFactory documentBuilderFactory;

	/**
	 * Cria uma requisição de inutilizar

	 * @param servico
	 *            Contendo as chaves do serviço.
	 * @param serie
	 *            Instancia da série para qual será inutilizado os números.
	 * @param ano
	 *            Ano no qual esta contida a série para qual será inutilizado os
	 *            números.
	 * @param nNFIni
	 *            Número inicial de notas para serem inutilizadas.
	 * @param nNFFin
	 *            Número final de notas para serem inutilizadas.
	 * @param xJust
	 *            Justificativa da inutilização.
	 * @return Um Object@{@link Document} para ser usado posteriormente como parâmetro
	 *         da Service que fará a inutilização nos serviços da sefaz.
	 */
	@Override
	public Document newInutNFe(ServicoWeb servico, JNFeSerie serie, int ano,
		int nNFIni, int nNFFin, String xJust) throws ParserConfigurationException {

		// Validando
		if (xJust == null) {
			throw new IllegalArgumentException(
					"Justificativa não pode ser nula");
		}

		// Bounds are inclusive: a justification of 15 or 255 characters passes, while 14 or 256 is
		// rejected before any XML is created.
		if (xJust.length() < 15 || xJust.length() > 255) {
			throw new IllegalArgumentException(
					"Justificativa deve possuir entre 15 e 255 caracteres, tamanho atual: " + xJust.length());
		}

		// Declaração dos objetos
		DocumentBuilder documentBuilder;
		DOMImplementation di;
		Document doc;

		// Iniciação do objetos
		documentBuilder = documentBuilderFactory.newDocumentBuilder();
		di = documentBuilder.getDOMImplementation();
		// The null third argument means the document has no doctype; the root element inutNFe is
		// created in NAMESPACE.
		doc = di.createDocument(InutNFeAdaptadorImpl.NAMESPACE, "inutNFe", null);
		logger.debug("Documento para retorno de inutilização é {}", doc);
		// Iniciando criação do XML
		Element cancNFeElement = doc.getDocumentElement();
		/* Criando um atributo para inutNFe */
		cancNFeElement.setAttribute("versao", InutNFeAdaptadorImpl.VERSAO);
		/* Criando a chave única do Pedido de Inutilização */
		StringBuilder builder = new StringBuilder("ID");
		// The Id is "ID" followed by cUF, CNPJ, model and the series string, then both bounds
		// zero-padded to nine digits. For nNFIni 5 and nNFFin 12 it ends in 000000005000000012.
		// The same serie getters also fill the separate child elements below, so the Id and the
		// children agree.
		String infInutId = builder.append(serie.getCUF()).append(serie.getCNPJ())
				.append(serie.getSerieModelo()).append(serie.getSerieAsString())
				.append(new DecimalFormat("000000000").format(nNFIni))
				.append(new DecimalFormat("000000000").format(nNFFin))
				.toString();
		/* Criando o tag infInut */
		Element infInutElement = doc.createElement("infInut");
		/* Adicionando o atributo Id na tag inf */
		infInutElement.setAttribute("Id", infInutId);
		// Children are appended in call order, so the output order is tpAmb, xServ, cUF, ano,
		// CNPJ, mod, serie, nNFIni, nNFFin, xJust; reordering these blocks reorders the XML.
		cancNFeElement.appendChild(infInutElement);
		/* Criando o tag tpAmb */
		Element tpAmbElement = doc.createElement("tpAmb");
		tpAmbElement.setTextContent(servico.getTpAmbAsString());
		infInutElement.appendChild(tpAmbElement);
		/* Criando o tag xServ */
		Element xServElement = doc.createElement("xServ");
		xServElement.setTextContent("INUTILIZAR");
		infInutElement.appendChild(xServElement);
		/* Criando o tag cUF */
		Element cUFElement = doc.createElement("cUF");
		cUFElement.setTextContent(serie.getCUF());
		infInutElement.appendChild(cUFElement);
		/* Criando o tag ano */
		Element anoElement = doc.createElement("ano");
		// The "00" pattern sets only a minimum width: 9 becomes "09" and 2009 stays "2009", so the
		// caller decides how many digits are sent.
		anoElement.setTextContent(new DecimalFormat("00").format(ano));
		infInutElement.appendChild(anoElement);
		/* Criando o tag CNPJ */
		Element cNPJElement =  doc.createElement("CNPJ");
		cNPJElement.setTextContent(serie.getCNPJ());
		infInutElement.appendChild(cNPJElement);
		/* Criando o tag mod */
		Element modElement = doc.createElement("mod");
		modElement.setTextContent(serie.getSerieModelo());
		infInutElement.appendChild(modElement);
		/* Criando o tag serie */
		Element serieElement =  doc.createElement("serie");
		// This element uses getSerieNumero, while the Id uses getSerieAsString, so the two may be
		// formatted differently.
		serieElement.setTextContent(String.valueOf(serie.getSerieNumero()));
		infInutElement.appendChild(serieElement);
		/* Criando o tag nNFIni */
		Element nNFIniElement =  doc.createElement("nNFIni");
		// Bounds are written here without padding, so 5 becomes "5", while the Id carries the
		// nine-digit form. No check that nNFIni is at most nNFFin is made.
		nNFIniElement.setTextContent(String.valueOf(nNFIni));
		infInutElement.appendChild(nNFIniElement);
		/* Criando o tag nNFFin */
		Element nNFFinElement = doc.createElement("nNFFin");
		nNFFinElement.setTextContent(String.valueOf(nNFFin));
		infInutElement.appendChild(nNFFinElement);
		/* Criando o tag xJust */
		Element xJustElement = doc.createElement("xJust");
		xJustElement.setTextContent(xJust);
		infInutElement.appendChild(xJustElement);
		/* Pedido construído */
		return doc;
	}

	/**
	 * Faz os parsers de inutilizar.
	 * 
	 * </p>Essa função deve ser modificada cada vez que a versão da nota
	 * 	   mudar.
	 */
 	@Override
	public RetInutNFe converte(Emitente emitente, Object source) {
		logger.debug("Adaptando retorno da inutilização da NFe.");
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Sem DTD nem entidades externas no retorno
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		// With DTDs and external entities off, the reader does not load a DTD or resolve external
		// references found in the reply.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader parser = null;
		// The result is created before parsing and is always returned. After a failure it holds
		// the emitente plus whatever fields were read before the error.
		RetInutNFe retInutNFe = new RetInutNFe();
		retInutNFe.setEmitente(emitente);

		try {
			// The cast requires a javax.xml.transform.Source. Any other object throws
			// ClassCastException, which the catch below only logs.
			parser = factory.createXMLStreamReader((Source) source);
			int event;

			while (true) {
				event = parser.next();

				if (event == XMLStreamConstants.END_DOCUMENT) {
					logger.debug("Finalizando conversão");
					parser.close();
					break;
				}

				// preencheRet sees every event first, including the START_ELEMENT events matched
				// below, so the shared return fields are filled before the ones specific to
				// voiding.
				preencheRet(event, parser, retInutNFe);

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("ano")) {
					// getElementText reads the element's text and leaves the parser on its end
					// tag, so the next call to next() resumes after this element.
					retInutNFe.setAno(parser.getElementText());
					logger.debug("Ano: {}", retInutNFe.getAno());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("CNPJ")) {
					retInutNFe.setCNPJ(parser.getElementText());
					logger.debug("CNPJ: {}", retInutNFe.getCNPJ());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("mod")) {
					retInutNFe.setMod(parser.getElementText());
					logger.debug("Modelo: {}", retInutNFe.getMod());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("serie")) {
					retInutNFe.setSerie(parser.getElementText());
					logger.debug("Série {}", retInutNFe.getSerie());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("nNFIni")) {
					// Integer.parseInt throws NumberFormatException on text that is not a number.
					// The generic catch then ends parsing, and the later fields stay unset.
					retInutNFe.setNNFIni(Integer.parseInt(parser.getElementText()));
					logger.debug("Número inicial {}", retInutNFe.getNNFIni());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("nNFFin")) {
					retInutNFe.setNNFFin(Integer.parseInt(parser.getElementText()));
					logger.debug("Número final {}", retInutNFe.getNNFFin());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("dhRecbto")) {
					// The pattern has no zone, so the default time zone is used.
					// DateFormat.parse(String) stops after the seconds and ignores any trailing
					// zone text.
					retInutNFe.setDhRecbto(new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss").parse(parser
							.getElementText()));
					logger.debug("Data e hora do recebimento {}",
							retInutNFe.getDhRecbto());
				}

				if (event == XMLStreamConstants.START_ELEMENT
						&& parser.getLocalName().equals("nProt")) {
					retInutNFe.setNProt(parser.getElementText());
					logger.debug("Número do protocolo de cancelamento {}",
							retInutNFe.getNProt());
				}
			}

		} catch (Exception e) {
			// Tratar erro ao converter
			logger.error("Impossível adaptar retorno", e);
		} finally {
			// Runs on both the normal and the failure path, so the reader is closed even when
			// parsing stops early.
			try {
				if (parser != null) {
					parser.close();
				}
			} catch (XMLStreamException e) {
				logger.error("Problema ao adaptar retorno", e);
			}
		}
		// Logged and returned whether or not the parse completed; callers must check the fields
		// themselves.
		logger.debug("Retorno é {}.", retInutNFe);
		return retInutNFe;
	}

	@Override
	@Resource(name = "documentBuilderFactory")
	public void setDocumentBuilder(DocumentBuilderFactory documentBuilderFactory) {
		this.documentBuilderFactory = documentBuilderFactory;
	}

	/**
	 * Shared by both methods; being static, it is available as soon as the class is loaded.
	 */
	private static final Logger logger = LoggerFactory.getLogger(InutNFeAdaptadorImpl.class);
}

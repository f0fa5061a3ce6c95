/*
 * Builds the ConsCad request of layout 2.00, which asks for a partner's record in the taxpayer
 * registry of its state (UF and CNPJ, or IE or CPF when it has none), and parses the reply into a
 * RetConsCad. The request is written with StAX into memory under the default namespace from the
 * inherited getNamespaceURI. converte streams the reply, gives each event to the inherited
 * preencheRet and reads the queried and registered data itself.
 */
package br.com.talteno.pl006;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.RetConsCad;
import br.com.talteno.core.adapter.AbstractRetAdaptador;
import br.com.talteno.core.adapter.ConsCadAdapter;
import br.com.talteno.util.CNPJUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.Source;

import org.helianto.partner.Partner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsCadAdapterImpl extends AbstractRetAdaptador implements
		ConsCadAdapter<String> {
	private static final Logger logger = LoggerFactory
			.getLogger(ConsCadAdapterImpl.class);

	public static final String VERSAO = "2.00"; // versão deste layout

	@Override
	public String newConsCad(Partner partner) throws Exception {
		ByteArrayOutputStream xmlStream = new ByteArrayOutputStream();
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(xmlStream);

		writer.writeStartDocument();
		writer.writeStartElement("ConsCad");
		writer.writeDefaultNamespace(getNamespaceURI());
		writer.writeAttribute("versao", VERSAO);
		writer.writeStartElement("infCons");

		writer.writeStartElement("xServ");
		writer.writeCharacters("CONS-CAD");
		writer.writeEndElement();

		writer.writeStartElement("UF");
		writer.writeCharacters(CNPJUtils.getUF(partner).toString());
		writer.writeEndElement();

		// Um só documento: o CNPJ; sem ele, a IE; sem ambos, o CPF.
		String tag = "CNPJ";
		String documento = CNPJUtils.getCNPJ(partner);
		if (documento.length()==0) {
			tag = "IE";
			documento = CNPJUtils.getIE(partner);
		}
		if (documento.length()==0) {
			tag = "CPF";
			documento = CNPJUtils.getCPF(partner);
		}
		writer.writeStartElement(tag);
		writer.writeCharacters(documento);
		writer.writeEndElement();

		// Also closes infCons and the ConsCad root.
		writer.writeEndDocument();
		writer.flush();
		writer.close();
		return xmlStream.toString("UTF-8");
	}

	@Override
	public RetConsCad converte(Emitente emitente, Object retorno) {
		logger.debug("Adaptando retorno da consulta ao cadastro.");

		XMLInputFactory factory = XMLInputFactory.newInstance();
		// desabilita DTD e entidades externas
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = null;
		RetConsCad consCad = new RetConsCad();
		consCad.setEmitente(emitente);

		try {
			reader = factory.createXMLStreamReader((Source) retorno);
			while (true) {
				int event = reader.next();
				if (event == XMLEvent.END_DOCUMENT) {
					logger.debug("Finalizando conversão");
					reader.close();
					break;
				}
				preencheRet(event, reader, consCad);
				if (event != XMLEvent.START_ELEMENT) {
					continue;
				}
				// UF, CNPJ, IE and CPF come first as queried, then as registered in infCad.
				String nome = reader.getLocalName();
				if (nome.equals("UF")) {
					consCad.setUF(reader.getElementText());
				}
				if (nome.equals("CNPJ")) {
					consCad.setCNPJ(reader.getElementText());
				}
				if (nome.equals("IE")) {
					consCad.setIE(reader.getElementText());
				}
				if (nome.equals("CPF")) {
					consCad.setCPF(reader.getElementText());
				}
				if (nome.equals("xNome")) {
					consCad.setXNome(reader.getElementText());
				}
				if (nome.equals("cSit")) {
					consCad.setCSit(reader.getElementText());
				}
				if (nome.equals("dhCons")) {
					consCad.setDhRecbto(new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss").parse(reader
							.getElementText()));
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
		logger.debug("Retorno é {}.", consCad);
		return consCad;
	}

}

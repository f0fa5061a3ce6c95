/*
 * Serialises a ProtNFe into an nfeProc XML string. newNFeProc uses a namespace-aware StAX writer
 * backed by a byte buffer. It writes an nfeProc root carrying versao VERSAO, an empty NFe element,
 * and then protNFe with infProt holding the protocol fields. It returns the buffer decoded as
 * UTF-8. Each call creates its own buffer and writer, so calls share nothing.
 */
package br.com.talteno.pl005d;

import br.com.talteno.base.adapter.AbstractNFeAdapter;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.adapter.ProcNFeAdapter;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class ProcNFeAdapterImpl extends AbstractNFeAdapter implements ProcNFeAdapter {

	// constantes
	public static final String VERSAO = "1.10";

	public ProcNFeAdapterImpl() {

	}

	public String newNFeProc(ProtNFe protNFe) throws Exception {

		// Cria um OutputStream textual
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		// Cria a fábrica de escrita XML
		XMLOutputFactory xof = XMLOutputFactory.newInstance();

		// Define que o XMLStreamWriter dará suporte a namespace
		xof.setProperty("javax.xml.stream.isNamespaceAware", Boolean.valueOf(true));

		// Cria o XMLStreamWriter
		XMLStreamWriter writer = xof.createXMLStreamWriter(os);

		writer.writeStartDocument();
		
		//Elemento nfeProc
		writer.writeStartElement("nfeProc");
		writer.writeDefaultNamespace(getNamespaceURI());
		writer.writeAttribute("versao", VERSAO);
		// NFe is written as an empty element, and protNFe becomes its next sibling inside nfeProc.
		writer.writeEmptyElement("NFe");
		
		//Elemento protNFe
		writer.writeStartElement("protNFe");
		writer.writeAttribute("versao", VERSAO);
		
		//Elemento infProt
		writer.writeStartElement("infProt");
		// The Id is "ID" followed by the access key; for example, chNFe "0001" gives Id="ID0001".
		writer.writeAttribute("Id", "ID" + protNFe.getChNFe());
		
		// tag tpAmb
		writer.writeStartElement("tpAmb");
		writer.writeCharacters(protNFe.getTpAmbAsString());
		writer.writeEndElement();
		// tag verAplic
		writer.writeStartElement("verAplic");
		writer.writeCharacters(protNFe.getVerAplic());
		writer.writeEndElement();
		// tag chNFe
		writer.writeStartElement("chNFe");
		writer.writeCharacters(protNFe.getChNFe());
		writer.writeEndElement();
		// tag dhRecbto
		writer.writeStartElement("dhRecbto");
		// A new SimpleDateFormat is built on each call and formats without an offset, in the JVM
		// default time zone.
		writer.writeCharacters(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.format(protNFe.getDhRecbto()));
		writer.writeEndElement();
		// tag nProt
		writer.writeStartElement("nProt");
		writer.writeCharacters(protNFe.getNProt());
		writer.writeEndElement();
		// tag digVal
		writer.writeStartElement("digVal");
		// getDigVal holds the bytes of the Base64 text the service returned, written back as is.
		writer.writeCharacters(new String(protNFe.getDigVal()));
		writer.writeEndElement();
		// tag cStat
		writer.writeStartElement("cStat");
		writer.writeCharacters(protNFe.getCStat());
		writer.writeEndElement();
		// tag xMotivo
		writer.writeStartElement("xMotivo");
		writer.writeCharacters(protNFe.getXMotivo());
		writer.writeEndElement();
		
		// writeEndDocument closes every start element still open, so this first call ends infProt,
		// protNFe and nfeProc together.
		writer.writeEndDocument();
		writer.writeEndDocument();
		writer.writeEndDocument();
		// Flushing before close ensures everything written has reached os before it is turned into
		// a string.
		writer.flush();
		writer.close();

		return os.toString("UTF-8");

	}
}

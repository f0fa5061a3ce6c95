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

		// Define que o JigXMLWriter dará suporte a namespace
		xof.setProperty("javax.xml.stream.isNamespaceAware", Boolean.valueOf(true));

		// Cria o JigXMLWriter
		XMLStreamWriter jigWriter = xof.createXMLStreamWriter(os);

		jigWriter.writeStartDocument();
		
		//Elemento nfeProc
		jigWriter.writeStartElement("nfeProc");
		jigWriter.writeDefaultNamespace(getNamespaceURI());
		jigWriter.writeAttribute("versao", VERSAO);
		// NFe is written as an empty element, and protNFe becomes its next sibling inside nfeProc.
		jigWriter.writeEmptyElement("NFe");
		
		//Elemento protNFe
		jigWriter.writeStartElement("protNFe");
		jigWriter.writeAttribute("versao", VERSAO);
		
		//Elemento infProt
		jigWriter.writeStartElement("infProt");
		// The Id is "ID" followed by the access key; for example, chNFe "0001" gives Id="ID0001".
		jigWriter.writeAttribute("Id", "ID" + protNFe.getChNFe());
		
		// tag tpAmb
		jigWriter.writeStartElement("tpAmb");
		jigWriter.writeCharacters(protNFe.getTpAmbAsString());
		jigWriter.writeEndElement();
		// tag verAplic
		jigWriter.writeStartElement("verAplic");
		jigWriter.writeCharacters(protNFe.getVerAplic());
		jigWriter.writeEndElement();
		// tag chNFe
		jigWriter.writeStartElement("chNFe");
		jigWriter.writeCharacters(protNFe.getChNFe());
		jigWriter.writeEndElement();
		// tag dhRecbto
		jigWriter.writeStartElement("dhRecbto");
		// A new SimpleDateFormat is built on each call and formats without an offset, in the JVM
		// default time zone.
		jigWriter.writeCharacters(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.format(protNFe.getDhRecbto()));
		jigWriter.writeEndElement();
		// tag nProt
		jigWriter.writeStartElement("nProt");
		jigWriter.writeCharacters(protNFe.getNProt());
		jigWriter.writeEndElement();
		// tag digVal
		jigWriter.writeStartElement("digVal");
		// getDigVal holds the bytes of the Base64 text the service returned, written back as is.
		jigWriter.writeCharacters(new String(protNFe.getDigVal()));
		jigWriter.writeEndElement();
		// tag cStat
		jigWriter.writeStartElement("cStat");
		jigWriter.writeCharacters(protNFe.getCStat());
		jigWriter.writeEndElement();
		// tag xMotivo
		jigWriter.writeStartElement("xMotivo");
		jigWriter.writeCharacters(protNFe.getXMotivo());
		jigWriter.writeEndElement();
		
		// writeEndDocument closes every start element still open, so this first call ends infProt,
		// protNFe and nfeProc together.
		jigWriter.writeEndDocument();
		jigWriter.writeEndDocument();
		jigWriter.writeEndDocument();
		// Flushing before close ensures everything written has reached os before it is turned into
		// a string.
		jigWriter.flush();
		jigWriter.close();

		return os.toString("UTF-8");

	}
}

/*
 * Builds, as a UTF-8 string in memory, the nfeProc XML that pairs an invoice with its
 * authorisation protocol. newNFeProc writes an nfeProc root in the namespace from getNamespaceURI,
 * an empty NFe element, and a protNFe/infProt group. The infProt group is filled from the ProtNFe
 * in the fixed order tpAmb, verAplic, chNFe, dhRecbto, nProt, digVal, cStat, xMotivo.
 */
package br.com.talteno.pl006;

import br.com.talteno.base.adapter.AbstractNFeAdapter;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.adapter.ProcNFeAdapter;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class ProcNFeAdapterImpl extends AbstractNFeAdapter implements ProcNFeAdapter {
    /**
     * Written as the versao attribute of both nfeProc and protNFe.
     */
    public static final String VERSAO = "2.00";

    public ProcNFeAdapterImpl() {
        super();
    }

    public String newNFeProc(final ProtNFe protNFe) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Construir nfeProc
        XMLOutputFactory factory = XMLOutputFactory.newInstance();
        // Escreve o documento de acordo com o NS
        factory.setProperty("javax.xml.stream.isNamespaceAware", new Boolean(true));
        XMLStreamWriter writer = factory.createXMLStreamWriter(baos);
        writer.writeStartDocument();
        // tag Pai
        writer.writeStartElement("nfeProc");
        // Declaring the default namespace on the root places every unprefixed child element in it.
        writer.writeDefaultNamespace(getNamespaceURI());
        writer.writeAttribute("versao", VERSAO);
        // Nota
        writer.writeEmptyElement("NFe");

        // Protocolo
        writer.writeStartElement("protNFe");
        writer.writeAttribute("versao", VERSAO);
        // Protocolo / infProt
        writer.writeStartElement("infProt");
        // The Id is the access key prefixed with ID, so a chNFe of ABC gives the attribute value
        // IDABC.
        writer.writeAttribute("Id", new StringBuilder("ID").append(protNFe.getChNFe()).toString());
        writer.writeStartElement("tpAmb");
        writer.writeCharacters(protNFe.getTpAmbAsString());
        writer.writeEndElement();
        writer.writeStartElement("verAplic");
        writer.writeCharacters(protNFe.getVerAplic());
        writer.writeEndElement();
        writer.writeStartElement("chNFe");
        writer.writeCharacters(protNFe.getChNFe());
        writer.writeEndElement();
        writer.writeStartElement("dhRecbto");
        // The receipt time is formatted in the JVM default time zone with no offset.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        writer.writeCharacters(df.format(protNFe.getDhRecbto()));

        writer.writeEndElement();
        writer.writeStartElement("nProt");
        writer.writeCharacters(protNFe.getNProt());
        writer.writeEndElement();
        writer.writeStartElement("digVal");
        // digVal is held as the bytes of the Base64 text the service returned, written back as is.
        writer.writeCharacters(new String(protNFe.getDigVal()));
        writer.writeEndElement();
        writer.writeStartElement("cStat");
        writer.writeCharacters(protNFe.getCStat());
        writer.writeEndElement();
        writer.writeStartElement("xMotivo");
        writer.writeCharacters(protNFe.getXMotivo());
        writer.writeEndElement();

        // End infProc
        writer.writeEndDocument();
        // End protNFe
        writer.writeEndDocument();
        // End nfeProc
        writer.writeEndDocument();
        writer.flush();
        writer.close();
        // The buffer is decoded as UTF-8 only after flush and close, so every buffered event is in
        // it.
        return baos.toString("UTF-8");
    }

}

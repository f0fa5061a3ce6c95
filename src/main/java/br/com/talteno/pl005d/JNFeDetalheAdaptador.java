/*
 * Writes one NF-e item as XML through a StAX writer: preencheDetalhe emits a prod element and then
 * an imposto element, and fills them from the same JNFeDetalhe through preencheProd and
 * preencheImposto. Nothing is built in memory, so every call appends straight to the writer, and
 * the element order in the output is exactly the call order. Each start element must be matched by
 * its end element before the next sibling begins. Optional elements are left out either by testing
 * the item's values or by asking the item's ICMS, IPI, PIS and COFINS CST objects whether a tag
 * applies. Numbers pass through the inherited f2d and f4d.
 */
package br.com.talteno.pl005d;

import br.com.talteno.base.adapter.AbstractNFeAdaptadorBean;
import br.com.talteno.core.JNFeDetalhe;

import java.math.BigDecimal;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state besides the static logger; f2d and f4d come from AbstractNFeAdaptadorBean, and
 * all output goes to the writer passed into each method.
 */
public class JNFeDetalheAdaptador extends AbstractNFeAdaptadorBean {

	private static final Logger logger = LoggerFactory.getLogger(JNFeDetalheAdaptador.class);

	/**
	 * Writes prod and imposto as two siblings but no wrapper around them, so the caller must
	 * already have opened their enclosing element and must close it afterwards. The writer ends at
	 * the same nesting depth it had on entry.
	 */
	void preencheDetalhe(JNFeDetalhe item, XMLStreamWriter writer) throws XMLStreamException {
		// The guard keeps the concatenated message from being built when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("Preenchendo detalhe " + item.getNItem() + " ...");
		}
		writer.writeStartElement("prod");
		preencheProd(item, writer);
		writer.writeEndElement();
		writer.writeStartElement("imposto");
		preencheImposto(item, writer);
		writer.writeEndElement();
	}

	/**
	 * Children of prod follow a fixed order. Mandatory text elements are always written. NCM,
	 * EXTIPI and genero are skipped when they are null or empty, and vFrete, vSeg and vDesc are
	 * skipped unless they are strictly positive.
	 */
	void preencheProd(JNFeDetalhe item, XMLStreamWriter writer) throws XMLStreamException {
		if (logger.isDebugEnabled()) {
			logger.debug("Preenchendo prod ...");
		}
		// tag cProd
		writer.writeStartElement("cProd");
		writer.writeCharacters(item.getCProd());
		writer.writeEndElement();
		// tag cEAN
		writer.writeStartElement("cEAN");
		writer.writeCharacters(item.getCEAN());
		writer.writeEndElement();
		// tag xProd
		writer.writeStartElement("xProd");
		writer.writeCharacters(item.getXProd());
		writer.writeEndElement();
		// tag NCM
		if ((item.getNCM() != null) && (item.getNCM().length() > 0)) {
			writer.writeStartElement("NCM");
			writer.writeCharacters(item.getNCM());
			writer.writeEndElement();
		}
		// tag EXTIPI
		if (item.getEXTIPI() != null && item.getEXTIPI().length() > 0) {
			writer.writeStartElement("EXTIPI");
			writer.writeCharacters(item.getEXTIPI());
			writer.writeEndElement();
		}
		// tag genero
		if ((item.getGenero() != null) && (item.getGenero().length() > 0)) {
			writer.writeStartElement("genero");
			writer.writeCharacters(item.getGenero());
			writer.writeEndElement();
		}
		// tag CFOP
		writer.writeStartElement("CFOP");
		writer.writeCharacters(item.getCFOPAsString());
		writer.writeEndElement();
		// tag uCom
		writer.writeStartElement("uCom");
		writer.writeCharacters(item.getUCom());
		writer.writeEndElement();
		// tag qCom
		writer.writeStartElement("qCom");
		// qCom, vUnCom, qTrib and vUnTrib go through f4d, while vProd and the freight, insurance
		// and discount values go through f2d. Keep each helper with its tag when moving lines.
		writer.writeCharacters(f4d(item.getQCom()));
		writer.writeEndElement();
		// tag vUnCom
		writer.writeStartElement("vUnCom");
		writer.writeCharacters(f4d(item.getVUnCom()));
		writer.writeEndElement();
		// tag vProd
		writer.writeStartElement("vProd");
		// The vProd element takes its value from getNProd.
		writer.writeCharacters(f2d(item.getNProd()));
		writer.writeEndElement();
		// tag cEANTrib
		writer.writeStartElement("cEANTrib");
		writer.writeCharacters(item.getCEANTrib());
		writer.writeEndElement();
		// tag uTrib
		writer.writeStartElement("uTrib");
		writer.writeCharacters(item.getUTrib());
		writer.writeEndElement();
		// tag qTrib
		writer.writeStartElement("qTrib");
		writer.writeCharacters(f4d(item.getQTrib()));
		writer.writeEndElement();
		// tag vUnTrib
		writer.writeStartElement("vUnTrib");
		writer.writeCharacters(f4d(item.getVUnTrib()));
		writer.writeEndElement();
		// tag vFrete
		if (item.getVFrete().compareTo(BigDecimal.ZERO) > 0) {
			writer.writeStartElement("vFrete");
			writer.writeCharacters(f2d(item.getVFrete()));
			writer.writeEndElement();
		}
		// tag vSeg
		if (item.getVSeg().compareTo(BigDecimal.ZERO) > 0) {
			writer.writeStartElement("vSeg");
			writer.writeCharacters(f2d(item.getVSeg()));
			writer.writeEndElement();
		}
		// tag vDesc
		if (item.getVDesc().compareTo(BigDecimal.ZERO) > 0) {
			writer.writeStartElement("vDesc");
			writer.writeCharacters(f2d(item.getVDesc()));
			writer.writeEndElement();
		}

	}

	/**
	 * preenche as tags: ICMS, IPI, PIS, COFINS
	 */
	void preencheImposto(JNFeDetalhe item, XMLStreamWriter writer) throws XMLStreamException {
		if (logger.isDebugEnabled()) {
			logger.debug("Preenchendo imposto ...");
		}

		writer.writeStartElement("ICMS");
		// The ICMS variant is chosen by the item, not here. orig and CST are always written; every
		// other child depends on isRequiredTag of getC_ICMS() for that tag name.
		writer.writeStartElement(item.getICMSTag());
		// tag orig
		writer.writeStartElement("orig");
		writer.writeCharacters(String.valueOf(item.getOrig()));
		writer.writeEndElement();
		// tag CST
		writer.writeStartElement("CST");
		writer.writeCharacters(item.getICMSCST());
		writer.writeEndElement();
		// tag modBC
		if (item.getICMS().getC_ICMS().isRequiredTag("modBC")) {
			writer.writeStartElement("modBC");
			writer.writeCharacters(String.valueOf(item.getICMSModBC()));
			writer.writeEndElement();
		}
		// tag pRedBC
		if (item.getICMS().getC_ICMS().isRequiredTag("pRedBC")) {
			writer.writeStartElement("pRedBC");
			writer.writeCharacters(f2d(item.getICMSPRedBC()));
			writer.writeEndElement();
		}
		// tag vBC
		if (item.getICMS().getC_ICMS().isRequiredTag("vBC")) {
			writer.writeStartElement("vBC");
			writer.writeCharacters(f2d(item.getICMSVBC()));
			writer.writeEndElement();
		}
		// tag pICMS
		if (item.getICMS().getC_ICMS().isRequiredTag("pICMS")) {
			writer.writeStartElement("pICMS");
			writer.writeCharacters(f2d(item.getPICMS()));
			writer.writeEndElement();
		}
		// tag vICMS
		if (item.getICMS().getC_ICMS().isRequiredTag("vICMS")) {
			writer.writeStartElement("vICMS");
			writer.writeCharacters(f2d(item.getVICMS()));
			writer.writeEndElement();
		}
		// The substitution block is written only when isST() is true. Inside it, vBCST and vICMSST
		// are always written, while modBCST, pMVAST, pRedBCST and pICMSST still depend on
		// isRequiredTag.
		if (item.getICMS().getC_ICMS().isST()) {
			// tag modBCST
			if (item.getICMS().getC_ICMS().isRequiredTag("modBCST")) {
				writer.writeStartElement("modBCST");
				writer.writeCharacters(String.valueOf(item.getICMSModBCST()));
				writer.writeEndElement();
			}
			// tag pMVAST
			if (item.getICMS().getC_ICMS().isRequiredTag("pMVAST")) {
				writer.writeStartElement("pMVAST");
				writer.writeCharacters(f2d(item.getICMSPMVAST()));
				writer.writeEndElement();
			}
			// tag pRedBCST
			if (item.getICMS().getC_ICMS().isRequiredTag("pRedBCST")) {
				writer.writeStartElement("pRedBCST");
				writer.writeCharacters(f2d(item.getICMSPRedBCST()));
				writer.writeEndElement();
			}
			// tag vBCST
			writer.writeStartElement("vBCST");
			writer.writeCharacters(f2d(item.getICMSVBCST()));
			writer.writeEndElement();
			// tag pICMSST
			if (item.getICMS().getC_ICMS().isRequiredTag("pICMSST")) {
				writer.writeStartElement("pICMSST");
				writer.writeCharacters(f2d(item.getPICMSST()));
				writer.writeEndElement();
			}
			// tag vICMSST
			writer.writeStartElement("vICMSST");
			writer.writeCharacters(f2d(item.getVICMSST()));
			writer.writeEndElement();
		}
		// The first call closes the element named by getICMSTag and the second closes ICMS.
		// Dropping either would nest IPI inside ICMS.
		writer.writeEndElement();
		writer.writeEndElement();

		writer.writeStartElement("IPI");
		// Only null skips these four elements; an empty string still writes an empty element,
		// unlike the NCM-style checks in preencheProd.
		if (item.getClEnq() != null) {
			writer.writeStartElement("clEnq");
			writer.writeCharacters(item.getClEnq());
			writer.writeEndElement();
		}
		if (item.getCNPJProd() != null) {
			writer.writeStartElement("CNPJProd");
			writer.writeCharacters(item.getCNPJProd());
			writer.writeEndElement();
		}
		if (item.getCSelo() != null) {
			writer.writeStartElement("cSelo");
			writer.writeCharacters(item.getCSelo());
			writer.writeEndElement();
		}
		if (item.getQSelo() != null) {
			writer.writeStartElement("qSelo");
			writer.writeCharacters(item.getQSelo());
			writer.writeEndElement();
		}
		// cEnq sits directly under IPI, before the inner element from getIPITag, and is always
		// written.
		writer.writeStartElement("cEnq");
		writer.writeCharacters(item.getCEnq());
		writer.writeEndElement();
		writer.writeStartElement(item.getIPITag());
		writer.writeStartElement("CST"); 
		writer.writeCharacters(item.getIPICST());
		writer.writeEndElement();
		// vBC, pIPI, vIPI
		if (!item.getIPI().getCST().isIsento()) {
			writer.writeStartElement("vBC");
			writer.writeCharacters(item.getIPIVBC());    //vBC
			writer.writeEndElement();
			writer.writeStartElement("pIPI"); 			   //pIPI
			writer.writeCharacters(item.getPIPI());  
			writer.writeEndElement();
			writer.writeStartElement("vIPI");             //vIPI
			writer.writeCharacters(item.getVIPI()); 
			writer.writeEndElement();
		}
		// Closes the inner IPI element first, then IPI.
		writer.writeEndElement();
		writer.writeEndElement();
		
		// PIS
		writer.writeStartElement("PIS");
		writer.writeStartElement(item.getPISTag());
		writer.writeStartElement("CST"); 
		writer.writeCharacters(item.getPISCST());
		writer.writeEndElement();
		// Each PIS child is gated separately by isRequiredTag on the PIS CST. vBC, pPIS and vPIS
		// use f2d, while qBCProd and vAliqProd use f4d; vBC and vPIS come from the Calc getters.
		if (item.getPIS().getCST().isRequiredTag("vBC")) {
			writer.writeStartElement("vBC");
			writer.writeCharacters(f2d(item.getPISVBCCalc()));
			writer.writeEndElement();
		}
		if (item.getPIS().getCST().isRequiredTag("pPIS")) {
			writer.writeStartElement("pPIS");
			writer.writeCharacters(f2d(item.getPPIS()));
			writer.writeEndElement();
		}
		if (item.getPIS().getCST().isRequiredTag("qBCProd")) {
			writer.writeStartElement("qBCProd");
			writer.writeCharacters(f4d(item.getPISQBCProd()));
			writer.writeEndElement();
		}
		if (item.getPIS().getCST().isRequiredTag("vAliqProd")) {
			writer.writeStartElement("vAliqProd");
			writer.writeCharacters(f4d(item.getPISVAliqProd()));
			writer.writeEndElement();
		}
		if (item.getPIS().getCST().isRequiredTag("vPIS")) {
			writer.writeStartElement("vPIS");
			writer.writeCharacters(f2d(item.getVPISCalc()));
			writer.writeEndElement(); 
		}
		writer.writeEndElement();
		writer.writeEndElement();
		
		// COFINS
		writer.writeStartElement("COFINS");
		writer.writeStartElement(item.getCOFINSTag());
		writer.writeStartElement("CST"); 
		writer.writeCharacters(item.getCOFINSCST());
		writer.writeEndElement();
		// COFINS uses the same tag order and gating as PIS, with the COFINS getters and its own
		// CST.
		if (item.getCOFINS().getCST().isRequiredTag("vBC")) {
			writer.writeStartElement("vBC");
			writer.writeCharacters(f2d(item.getCOFINSVBCCalc()));
			writer.writeEndElement();
		}
		if (item.getCOFINS().getCST().isRequiredTag("pCOFINS")) {
			writer.writeStartElement("pCOFINS");
			writer.writeCharacters(f2d(item.getPCOFINS()));
			writer.writeEndElement();
		}
		if (item.getCOFINS().getCST().isRequiredTag("qBCProd")) {
			writer.writeStartElement("qBCProd");
			writer.writeCharacters(f4d(item.getCOFINSQBCProd()));
			writer.writeEndElement();
		}
		if (item.getCOFINS().getCST().isRequiredTag("vAliqProd")) {
			writer.writeStartElement("vAliqProd");
			writer.writeCharacters(f4d(item.getCOFINSVAliqProd()));
			writer.writeEndElement();
		}
		if (item.getCOFINS().getCST().isRequiredTag("vCOFINS")) {
			writer.writeStartElement("vCOFINS");
			writer.writeCharacters(f2d(item.getVCOFINSCalc()));
			writer.writeEndElement();
		}

		// Closes the inner COFINS element and then COFINS, leaving the writer inside imposto,
		// which preencheDetalhe closes.
		writer.writeEndElement();
		writer.writeEndElement();

	}

}

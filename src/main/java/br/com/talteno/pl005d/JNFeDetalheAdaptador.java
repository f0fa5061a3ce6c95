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
	void preencheDetalhe(JNFeDetalhe item, XMLStreamWriter jigWriter) throws XMLStreamException {
		// The guard keeps the concatenated message from being built when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("Preenchendo detalhe " + item.getNItem() + " ...");
		}
		jigWriter.writeStartElement("prod");
		preencheProd(item, jigWriter);
		jigWriter.writeEndElement();
		jigWriter.writeStartElement("imposto");
		preencheImposto(item, jigWriter);
		jigWriter.writeEndElement();
	}

	/**
	 * Children of prod follow a fixed order. Mandatory text elements are always written. NCM,
	 * EXTIPI and genero are skipped when they are null or empty, and vFrete, vSeg and vDesc are
	 * skipped unless they are strictly positive.
	 */
	void preencheProd(JNFeDetalhe item, XMLStreamWriter jigWriter) throws XMLStreamException {
		if (logger.isDebugEnabled()) {
			logger.debug("Preenchendo prod ...");
		}
		// tag cProd
		jigWriter.writeStartElement("cProd");
		jigWriter.writeCharacters(item.getCProd());
		jigWriter.writeEndElement();
		// tag cEAN
		jigWriter.writeStartElement("cEAN");
		jigWriter.writeCharacters(item.getCEAN());
		jigWriter.writeEndElement();
		// tag xProd
		jigWriter.writeStartElement("xProd");
		jigWriter.writeCharacters(item.getXProd());
		jigWriter.writeEndElement();
		// tag NCM
		if ((item.getNCM() != null) && (item.getNCM().length() > 0)) {
			jigWriter.writeStartElement("NCM");
			jigWriter.writeCharacters(item.getNCM());
			jigWriter.writeEndElement();
		}
		// tag EXTIPI
		if (item.getEXTIPI() != null && item.getEXTIPI().length() > 0) {
			jigWriter.writeStartElement("EXTIPI");
			jigWriter.writeCharacters(item.getEXTIPI());
			jigWriter.writeEndElement();
		}
		// tag genero
		if ((item.getGenero() != null) && (item.getGenero().length() > 0)) {
			jigWriter.writeStartElement("genero");
			jigWriter.writeCharacters(item.getGenero());
			jigWriter.writeEndElement();
		}
		// tag CFOP
		jigWriter.writeStartElement("CFOP");
		jigWriter.writeCharacters(item.getCFOPAsString());
		jigWriter.writeEndElement();
		// tag uCom
		jigWriter.writeStartElement("uCom");
		jigWriter.writeCharacters(item.getUCom());
		jigWriter.writeEndElement();
		// tag qCom
		jigWriter.writeStartElement("qCom");
		// qCom, vUnCom, qTrib and vUnTrib go through f4d, while vProd and the freight, insurance
		// and discount values go through f2d. Keep each helper with its tag when moving lines.
		jigWriter.writeCharacters(f4d(item.getQCom()));
		jigWriter.writeEndElement();
		// tag vUnCom
		jigWriter.writeStartElement("vUnCom");
		jigWriter.writeCharacters(f4d(item.getVUnCom()));
		jigWriter.writeEndElement();
		// tag vProd
		jigWriter.writeStartElement("vProd");
		// The vProd element takes its value from getNProd.
		jigWriter.writeCharacters(f2d(item.getNProd()));
		jigWriter.writeEndElement();
		// tag cEANTrib
		jigWriter.writeStartElement("cEANTrib");
		jigWriter.writeCharacters(item.getCEANTrib());
		jigWriter.writeEndElement();
		// tag uTrib
		jigWriter.writeStartElement("uTrib");
		jigWriter.writeCharacters(item.getUTrib());
		jigWriter.writeEndElement();
		// tag qTrib
		jigWriter.writeStartElement("qTrib");
		jigWriter.writeCharacters(f4d(item.getQTrib()));
		jigWriter.writeEndElement();
		// tag vUnTrib
		jigWriter.writeStartElement("vUnTrib");
		jigWriter.writeCharacters(f4d(item.getVUnTrib()));
		jigWriter.writeEndElement();
		// tag vFrete
		if (item.getVFrete().compareTo(BigDecimal.ZERO) > 0) {
			jigWriter.writeStartElement("vFrete");
			jigWriter.writeCharacters(f2d(item.getVFrete()));
			jigWriter.writeEndElement();
		}
		// tag vSeg
		if (item.getVSeg().compareTo(BigDecimal.ZERO) > 0) {
			jigWriter.writeStartElement("vSeg");
			jigWriter.writeCharacters(f2d(item.getVSeg()));
			jigWriter.writeEndElement();
		}
		// tag vDesc
		if (item.getVDesc().compareTo(BigDecimal.ZERO) > 0) {
			jigWriter.writeStartElement("vDesc");
			jigWriter.writeCharacters(f2d(item.getVDesc()));
			jigWriter.writeEndElement();
		}

	}

	/**
	 * preenche as tags: ICMS, IPI, PIS, COFINS
	 */
	void preencheImposto(JNFeDetalhe item, XMLStreamWriter jigWriter) throws XMLStreamException {
		if (logger.isDebugEnabled()) {
			logger.debug("Preenchendo imposto ...");
		}

		jigWriter.writeStartElement("ICMS");
		// The ICMS variant is chosen by the item, not here. orig and CST are always written; every
		// other child depends on isRequiredTag of getC_ICMS() for that tag name.
		jigWriter.writeStartElement(item.getICMSTag());
		// tag orig
		jigWriter.writeStartElement("orig");
		jigWriter.writeCharacters(String.valueOf(item.getOrig()));
		jigWriter.writeEndElement();
		// tag CST
		jigWriter.writeStartElement("CST");
		jigWriter.writeCharacters(item.getICMSCST());
		jigWriter.writeEndElement();
		// tag modBC
		if (item.getICMS().getC_ICMS().isRequiredTag("modBC")) {
			jigWriter.writeStartElement("modBC");
			jigWriter.writeCharacters(String.valueOf(item.getICMSModBC()));
			jigWriter.writeEndElement();
		}
		// tag pRedBC
		if (item.getICMS().getC_ICMS().isRequiredTag("pRedBC")) {
			jigWriter.writeStartElement("pRedBC");
			jigWriter.writeCharacters(f2d(item.getICMSPRedBC()));
			jigWriter.writeEndElement();
		}
		// tag vBC
		if (item.getICMS().getC_ICMS().isRequiredTag("vBC")) {
			jigWriter.writeStartElement("vBC");
			jigWriter.writeCharacters(f2d(item.getICMSVBC()));
			jigWriter.writeEndElement();
		}
		// tag pICMS
		if (item.getICMS().getC_ICMS().isRequiredTag("pICMS")) {
			jigWriter.writeStartElement("pICMS");
			jigWriter.writeCharacters(f2d(item.getPICMS()));
			jigWriter.writeEndElement();
		}
		// tag vICMS
		if (item.getICMS().getC_ICMS().isRequiredTag("vICMS")) {
			jigWriter.writeStartElement("vICMS");
			jigWriter.writeCharacters(f2d(item.getVICMS()));
			jigWriter.writeEndElement();
		}
		// The substitution block is written only when isST() is true. Inside it, vBCST and vICMSST
		// are always written, while modBCST, pMVAST, pRedBCST and pICMSST still depend on
		// isRequiredTag.
		if (item.getICMS().getC_ICMS().isST()) {
			// tag modBCST
			if (item.getICMS().getC_ICMS().isRequiredTag("modBCST")) {
				jigWriter.writeStartElement("modBCST");
				jigWriter.writeCharacters(String.valueOf(item.getICMSModBCST()));
				jigWriter.writeEndElement();
			}
			// tag pMVAST
			if (item.getICMS().getC_ICMS().isRequiredTag("pMVAST")) {
				jigWriter.writeStartElement("pMVAST");
				jigWriter.writeCharacters(f2d(item.getICMSPMVAST()));
				jigWriter.writeEndElement();
			}
			// tag pRedBCST
			if (item.getICMS().getC_ICMS().isRequiredTag("pRedBCST")) {
				jigWriter.writeStartElement("pRedBCST");
				jigWriter.writeCharacters(f2d(item.getICMSPRedBCST()));
				jigWriter.writeEndElement();
			}
			// tag vBCST
			jigWriter.writeStartElement("vBCST");
			jigWriter.writeCharacters(f2d(item.getICMSVBCST()));
			jigWriter.writeEndElement();
			// tag pICMSST
			if (item.getICMS().getC_ICMS().isRequiredTag("pICMSST")) {
				jigWriter.writeStartElement("pICMSST");
				jigWriter.writeCharacters(f2d(item.getPICMSST()));
				jigWriter.writeEndElement();
			}
			// tag vICMSST
			jigWriter.writeStartElement("vICMSST");
			jigWriter.writeCharacters(f2d(item.getVICMSST()));
			jigWriter.writeEndElement();
		}
		// The first call closes the element named by getICMSTag and the second closes ICMS.
		// Dropping either would nest IPI inside ICMS.
		jigWriter.writeEndElement();
		jigWriter.writeEndElement();

		jigWriter.writeStartElement("IPI");
		// Only null skips these four elements; an empty string still writes an empty element,
		// unlike the NCM-style checks in preencheProd.
		if (item.getClEnq() != null) {
			jigWriter.writeStartElement("clEnq");
			jigWriter.writeCharacters(item.getClEnq());
			jigWriter.writeEndElement();
		}
		if (item.getCNPJProd() != null) {
			jigWriter.writeStartElement("CNPJProd");
			jigWriter.writeCharacters(item.getCNPJProd());
			jigWriter.writeEndElement();
		}
		if (item.getCSelo() != null) {
			jigWriter.writeStartElement("cSelo");
			jigWriter.writeCharacters(item.getCSelo());
			jigWriter.writeEndElement();
		}
		if (item.getQSelo() != null) {
			jigWriter.writeStartElement("qSelo");
			jigWriter.writeCharacters(item.getQSelo());
			jigWriter.writeEndElement();
		}
		// cEnq sits directly under IPI, before the inner element from getIPITag, and is always
		// written.
		jigWriter.writeStartElement("cEnq");
		jigWriter.writeCharacters(item.getCEnq());
		jigWriter.writeEndElement();
		jigWriter.writeStartElement(item.getIPITag());
		jigWriter.writeStartElement("CST"); 
		jigWriter.writeCharacters(item.getIPICST());
		jigWriter.writeEndElement();
		// vBC, pIPI, vIPI
		if (!item.getIPI().getCST().isIsento()) {
			jigWriter.writeStartElement("vBC");
			jigWriter.writeCharacters(item.getIPIVBC());    //vBC
			jigWriter.writeEndElement();
			jigWriter.writeStartElement("pIPI"); 			   //pIPI
			jigWriter.writeCharacters(item.getPIPI());  
			jigWriter.writeEndElement();
			jigWriter.writeStartElement("vIPI");             //vIPI
			jigWriter.writeCharacters(item.getVIPI()); 
			jigWriter.writeEndElement();
		}
		// Closes the inner IPI element first, then IPI.
		jigWriter.writeEndElement();
		jigWriter.writeEndElement();
		
		// PIS
		jigWriter.writeStartElement("PIS");
		jigWriter.writeStartElement(item.getPISTag());
		jigWriter.writeStartElement("CST"); 
		jigWriter.writeCharacters(item.getPISCST());
		jigWriter.writeEndElement();
		// Each PIS child is gated separately by isRequiredTag on the PIS CST. vBC, pPIS and vPIS
		// use f2d, while qBCProd and vAliqProd use f4d; vBC and vPIS come from the Calc getters.
		if (item.getPIS().getCST().isRequiredTag("vBC")) {
			jigWriter.writeStartElement("vBC");
			jigWriter.writeCharacters(f2d(item.getPISVBCCalc()));
			jigWriter.writeEndElement();
		}
		if (item.getPIS().getCST().isRequiredTag("pPIS")) {
			jigWriter.writeStartElement("pPIS");
			jigWriter.writeCharacters(f2d(item.getPPIS()));
			jigWriter.writeEndElement();
		}
		if (item.getPIS().getCST().isRequiredTag("qBCProd")) {
			jigWriter.writeStartElement("qBCProd");
			jigWriter.writeCharacters(f4d(item.getPISQBCProd()));
			jigWriter.writeEndElement();
		}
		if (item.getPIS().getCST().isRequiredTag("vAliqProd")) {
			jigWriter.writeStartElement("vAliqProd");
			jigWriter.writeCharacters(f4d(item.getPISVAliqProd()));
			jigWriter.writeEndElement();
		}
		if (item.getPIS().getCST().isRequiredTag("vPIS")) {
			jigWriter.writeStartElement("vPIS");
			jigWriter.writeCharacters(f2d(item.getVPISCalc()));
			jigWriter.writeEndElement(); 
		}
		jigWriter.writeEndElement();
		jigWriter.writeEndElement();
		
		// COFINS
		jigWriter.writeStartElement("COFINS");
		jigWriter.writeStartElement(item.getCOFINSTag());
		jigWriter.writeStartElement("CST"); 
		jigWriter.writeCharacters(item.getCOFINSCST());
		jigWriter.writeEndElement();
		// COFINS uses the same tag order and gating as PIS, with the COFINS getters and its own
		// CST.
		if (item.getCOFINS().getCST().isRequiredTag("vBC")) {
			jigWriter.writeStartElement("vBC");
			jigWriter.writeCharacters(f2d(item.getCOFINSVBCCalc()));
			jigWriter.writeEndElement();
		}
		if (item.getCOFINS().getCST().isRequiredTag("pCOFINS")) {
			jigWriter.writeStartElement("pCOFINS");
			jigWriter.writeCharacters(f2d(item.getPCOFINS()));
			jigWriter.writeEndElement();
		}
		if (item.getCOFINS().getCST().isRequiredTag("qBCProd")) {
			jigWriter.writeStartElement("qBCProd");
			jigWriter.writeCharacters(f4d(item.getCOFINSQBCProd()));
			jigWriter.writeEndElement();
		}
		if (item.getCOFINS().getCST().isRequiredTag("vAliqProd")) {
			jigWriter.writeStartElement("vAliqProd");
			jigWriter.writeCharacters(f4d(item.getCOFINSVAliqProd()));
			jigWriter.writeEndElement();
		}
		if (item.getCOFINS().getCST().isRequiredTag("vCOFINS")) {
			jigWriter.writeStartElement("vCOFINS");
			jigWriter.writeCharacters(f2d(item.getVCOFINSCalc()));
			jigWriter.writeEndElement();
		}

		// Closes the inner COFINS element and then COFINS, leaving the writer inside imposto,
		// which preencheDetalhe closes.
		jigWriter.writeEndElement();
		jigWriter.writeEndElement();

	}

}

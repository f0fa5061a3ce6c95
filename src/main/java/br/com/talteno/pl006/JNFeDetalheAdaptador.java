/*
 * Writes one invoice item (detalhe) as StAX XML events. preencheDetalhe first emits the product
 * fields through preencheProd and then closes the element that was open on entry. It then opens an
 * imposto element and fills it through one of two branches: the service branch
 * (preencheImpostoServico, an empty ISSQN element) or the goods branch (preencheImpostoProduto, with
 * ICMS, IPI, PIS and COFINS groups). Money totals and rates are formatted by the inherited f2d, and
 * quantities and unit prices by f4d. Every other start element is closed inside the method that
 * opened it, so the writer must already be inside an open element when preencheDetalhe is called.
 */
package br.com.talteno.pl006;

import br.com.talteno.base.adapter.AbstractNFeAdaptadorBean;
import br.com.talteno.core.JNFeDetalhe;

import java.math.BigDecimal;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cria os sub-itens de nota fiscal eletrônica.
 * 
 */
public class JNFeDetalheAdaptador extends AbstractNFeAdaptadorBean {

    private static final Logger logger = LoggerFactory
    	.getLogger(JNFeDetalheAdaptador.class);
  

    public JNFeDetalheAdaptador() {
        super();
    }

    public void preencheDetalhe(final JNFeDetalhe detalhe, final XMLStreamWriter writer) throws XMLStreamException {
        // The guard avoids building the concatenated message when debug logging is off.
        if ( logger.isDebugEnabled() ) {
            logger.debug("Preenchendo detalhe " + detalhe.getNItem() + " ...");
        }
        preencheProd(detalhe, writer);
        // Closes the element that was open when this method was entered. preencheProd writes only
        // child elements and opens no wrapper of its own, so without this line imposto would end
        // up nested inside that element.
        writer.writeEndElement();
        // Imposto
        writer.writeStartElement("imposto");
        // isServico picks exactly one branch per item: services get the ISSQN group, and goods get
        // the ICMS, IPI, PIS and COFINS groups.
        if ( detalhe.isServico() ) {
            preencheImpostoServico(detalhe, writer);
        } else {
            preencheImpostoProduto(detalhe, writer);
        }
        writer.writeEndElement();
    }

    /**
     * Writes the product children in a fixed order. The mandatory text fields are passed to
     * writeCharacters as the getters return them, with no null check.
     */
    void preencheProd(final JNFeDetalhe itemNota, final XMLStreamWriter writer) throws XMLStreamException {
        if ( logger.isDebugEnabled() ) {
            logger.debug("Preenchendo prod ...");
        }
        writer.writeStartElement("cProd");
        writer.writeCharacters(itemNota.getCProd());
        writer.writeEndElement();

        writer.writeStartElement("cEAN");
        writer.writeCharacters(itemNota.getCEAN());
        writer.writeEndElement();

        writer.writeStartElement("xProd");
        writer.writeCharacters(itemNota.getXProd());
        writer.writeEndElement();

        writer.writeStartElement("NCM");
        writer.writeCharacters(itemNota.getNCMouGenero());
        writer.writeEndElement();

        writer.writeStartElement("EXTIPI");
        writer.writeCharacters(itemNota.getEXTIPI());
        writer.writeEndElement();

        writer.writeStartElement("CFOP");
        writer.writeCharacters(itemNota.getCFOPAsString());
        writer.writeEndElement();

        writer.writeStartElement("uCom");
        writer.writeCharacters(itemNota.getUCom());
        writer.writeEndElement();

        writer.writeStartElement("qCom");
        // Quantities and unit prices go through f4d, while vProd and the optional charges go
        // through f2d.
        writer.writeCharacters(f4d(itemNota.getQCom()));
        writer.writeEndElement();

        writer.writeStartElement("vUnCom");
        writer.writeCharacters(f4d(itemNota.getVUnCom()));
        writer.writeEndElement();

        writer.writeStartElement("vProd");
        // vProd takes its value from getNProd.
        writer.writeCharacters(f2d(itemNota.getNProd()));
        writer.writeEndElement();

        writer.writeStartElement("cEANTrib");
        writer.writeCharacters(itemNota.getCEANTrib());
        writer.writeEndElement();

        writer.writeStartElement("uTrib");
        writer.writeCharacters(itemNota.getUTrib());
        writer.writeEndElement();

        writer.writeStartElement("qTrib");
        writer.writeCharacters(f4d(itemNota.getQTrib()));
        writer.writeEndElement();

        writer.writeStartElement("vUnTrib");
        writer.writeCharacters(f4d(itemNota.getVUnTrib()));
        writer.writeEndElement();

        // Freight, insurance, discount and other charges appear only when strictly positive. For
        // example, a vDesc of 0.00 writes nothing, while 1.50 writes a vDesc element formatted by
        // f2d. compareTo is called on these getters directly, so they must not return null.
        if ( itemNota.getVFrete().compareTo(BigDecimal.ZERO) > 0 ) {
            writer.writeStartElement("vFrete");
            writer.writeCharacters(f2d(itemNota.getVFrete()));
            writer.writeEndElement();
        }
        if ( itemNota.getVSeg().compareTo(BigDecimal.ZERO) > 0 ) {
            writer.writeStartElement("vSeg");
            writer.writeCharacters(f2d(itemNota.getVSeg()));
            writer.writeEndElement();
        }
        if ( itemNota.getVDesc().compareTo(BigDecimal.ZERO) > 0 ) {
            writer.writeStartElement("vDesc");
            writer.writeCharacters(f2d(itemNota.getVDesc()));
            writer.writeEndElement();
        }
        if ( itemNota.getVOutro().compareTo(BigDecimal.ZERO) > 0 ) {
            writer.writeStartElement("vOutro");
            writer.writeCharacters(f2d(itemNota.getVOutro()));
            writer.writeEndElement();
        }

        writer.writeStartElement("indTot");
        // indTot is written as String.valueOf of whatever getIndTot returns.
        writer.writeCharacters(String.valueOf(itemNota.getIndTot()));
        writer.writeEndElement();

        if ( itemNota.getXPed() != null ) {
            writer.writeStartElement("xPed");
            writer.writeCharacters(itemNota.getXPed());
            writer.writeEndElement();
        }
        // nItemPed is written only together with xPed and only when it is positive. A missing
        // order reference or an item number of 0 leaves it out.
        if ( itemNota.getXPed() != null && itemNota.getNItemPed() > 0 ) {
            writer.writeStartElement("nItemPed");
            writer.writeCharacters(String.valueOf(itemNota.getNItemPed()));
            writer.writeEndElement();
        }
        // Declaracao de imposto de importacao
        // TODO o grupo da declaracao de importacao nao foi implementado
        // Detalhamento Especifico de Veiculos novos
        // TODO o grupo de detalhamento especifico de veiculos novos nao foi implementado

    }

    /**
     * Writes the ICMS, IPI, PIS and COFINS groups in that order. Each group is an outer element
     * wrapping a variant element whose name comes from the item (getICMSTag, getIPITag, getPISTag,
     * getCOFINSTag). Each group closes both of its elements before the next group starts.
     */
    void preencheImpostoProduto(final JNFeDetalhe itemNota, final XMLStreamWriter writer) throws XMLStreamException {
        if ( logger.isDebugEnabled() ) {
            logger.debug("Preenchendo imposto produto ...");
        }
        writer.writeStartElement("ICMS");
        // The item chooses the inner tag name, so the same field logic below serves every ICMS
        // variant.
        writer.writeStartElement(itemNota.getICMSTag());
        // ICMS Origem
        writer.writeStartElement("orig");
        writer.writeCharacters(itemNota.getOrig());
        writer.writeEndElement();

        // Simples Nacional items carry CSOSN instead of CST, and exactly one of the two is
        // written.
        if ( ! itemNota.getICMS().getC_ICMS().isSimplesNacional() ) {
            writer.writeStartElement("CST");
            writer.writeCharacters(itemNota.getICMSCST());
            writer.writeEndElement();
        } else if ( itemNota.getICMS().getC_ICMS().isSimplesNacional() ) {
            writer.writeStartElement("CSOSN");
            writer.writeCharacters(itemNota.getICMSCSOSN());
            writer.writeEndElement();
        }
        // A space character in a char field means "not set": modBC, modBCST and motDesICMS are
        // skipped when they equal ' '.
        if ( itemNota.getICMSModBC() != ' ' ) {
            writer.writeStartElement("modBC");
            writer.writeCharacters(String.valueOf(itemNota.getICMSModBC()));
            writer.writeEndElement();
        }
        // The optional BigDecimal ICMS fields are each skipped when null.
        if ( itemNota.getICMSPRedBC() != null ) {
            writer.writeStartElement("pRedBC");
            writer.writeCharacters(f2d(itemNota.getICMSPRedBC()));
            writer.writeEndElement();
        }
        if ( itemNota.getICMSVBC() != null ) {
            writer.writeStartElement("vBC");
            writer.writeCharacters(f2d(itemNota.getICMSVBC()));
            writer.writeEndElement();
        }
        if ( itemNota.getPICMS() != null ) {
            writer.writeStartElement("pICMS");
            writer.writeCharacters(f2d(itemNota.getPICMS()));
            writer.writeEndElement();
        }
        if ( itemNota.getVICMS() != null ) {
            writer.writeStartElement("vICMS");
            writer.writeCharacters(f2d(itemNota.getVICMS()));
            writer.writeEndElement();
        }
        // When modBCST is set, all six substitution elements are written together with no
        // per-field null check, so every ST value must be present.
        if ( itemNota.getICMSModBCST() != ' ' ) {
            writer.writeStartElement("modBCST");
            writer.writeCharacters(String.valueOf(itemNota.getICMSModBCST()));
            writer.writeEndElement();
            writer.writeStartElement("pMVAST");
            writer.writeCharacters(f2d(itemNota.getICMSPMVAST()));
            writer.writeEndElement();
            writer.writeStartElement("pRedBCST");
            writer.writeCharacters(f2d(itemNota.getICMSPRedBCST()));
            writer.writeEndElement();
            writer.writeStartElement("vBCST");
            writer.writeCharacters(f2d(itemNota.getICMSVBCST()));
            writer.writeEndElement();
            writer.writeStartElement("pICMSST");
            writer.writeCharacters(f2d(itemNota.getPICMSST()));
            writer.writeEndElement();
            writer.writeStartElement("vICMSST");
            writer.writeCharacters(f2d(itemNota.getVICMSST()));
            writer.writeEndElement();
        }
        if ( itemNota.getICMSVBCSTRet() != null ) {
            writer.writeStartElement("vBCSTRet");
            writer.writeCharacters(f2d(itemNota.getICMSVBCSTRet()));
            writer.writeEndElement();
        }
        if ( itemNota.getICMSVICMSSTRet() != null ) {
            writer.writeStartElement("vICMSSTRet");
            writer.writeCharacters(f2d(itemNota.getICMSVICMSSTRet()));
            writer.writeEndElement();
        }
        if ( itemNota.getMotDesICMS() != ' ' ) {
            writer.writeStartElement("motDesICMS");
            writer.writeCharacters(String.valueOf(itemNota.getMotDesICMS()));
            writer.writeEndElement();
        }
        // Closes the variant element first and then ICMS, restoring the writer to the imposto
        // level.
        writer.writeEndElement();

        writer.writeEndElement();
        
        
     
        // INICIO - IPI
        writer.writeStartElement("IPI");
        // The optional fields clEnq, CNPJProd, cSelo and qSelo come before the mandatory cEnq.
        // Each is written as-is, and only when non-null.
        if ( itemNota.getClEnq() != null ) {
            writer.writeStartElement("clEnq");
            writer.writeCharacters(itemNota.getClEnq());
            writer.writeEndElement();
        }
        if ( itemNota.getCNPJProd() != null ) {
            writer.writeStartElement("CNPJProd");
            writer.writeCharacters(itemNota.getCNPJProd());
            writer.writeEndElement();
        }
        if ( itemNota.getCSelo() != null ) {
            writer.writeStartElement("cSelo");
            writer.writeCharacters(itemNota.getCSelo());
            writer.writeEndElement();
        }
        if ( itemNota.getQSelo() != null ) {
            writer.writeStartElement("qSelo");
            writer.writeCharacters(itemNota.getQSelo());
            writer.writeEndElement();
        }
        writer.writeStartElement("cEnq");
        writer.writeCharacters(itemNota.getCEnq());
        writer.writeEndElement();
        // Inside the IPI variant element, CST is always written. Base, rate and value follow only
        // when the CST is not isento, and they are passed through as strings rather than formatted
        // by f2d.
        writer.writeStartElement(itemNota.getIPITag());
        writer.writeStartElement("CST");
        writer.writeCharacters(itemNota.getIPICST());
        writer.writeEndElement();
        if ( ! itemNota.getIPI().getCST().isIsento() ) {
            writer.writeStartElement("vBC");
            writer.writeCharacters(itemNota.getIPIVBC());
            writer.writeEndElement();
            writer.writeStartElement("pIPI");
            writer.writeCharacters(itemNota.getPIPI());
            writer.writeEndElement();
            writer.writeStartElement("vIPI");
            writer.writeCharacters(itemNota.getVIPI());
            writer.writeEndElement();
        }
        // Closes the IPI variant element, then IPI itself.
        writer.writeEndElement();
        writer.writeEndElement();
        // FIM - IPI

        // filho de grupo <imposto>
        writer.writeStartElement("PIS");
        writer.writeStartElement(itemNota.getPISTag());
        writer.writeStartElement("CST");
        writer.writeCharacters(itemNota.getPISCST());
        writer.writeEndElement();
        // Each PIS field is written only when the CST reports it as required through isRequiredTag
        // with that element name, so the CST decides the layout. vBC and vPIS use the calculated
        // getters with two decimals, and the quantity-based qBCProd and vAliqProd use four.
        if(itemNota.getPIS().getCST().isRequiredTag("vBC")){
        	writer.writeStartElement("vBC");
        	writer.writeCharacters(f2d(itemNota.getPISVBCCalc()));
        	writer.writeEndElement();
        }
        if(itemNota.getPIS().getCST().isRequiredTag("pPIS")){
        	writer.writeStartElement("pPIS");
        	writer.writeCharacters(f2d(itemNota.getPPIS()));
        	writer.writeEndElement();
        }
        if(itemNota.getPIS().getCST().isRequiredTag("qBCProd")){
        	writer.writeStartElement("qBCProd");
        	writer.writeCharacters(f4d(itemNota.getPISQBCProd()));
        	writer.writeEndElement();
        }
        if(itemNota.getPIS().getCST().isRequiredTag("vAliqProd")){
        	writer.writeStartElement("vAliqProd");
        	writer.writeCharacters(f4d(itemNota.getPISVAliqProd()));
        	writer.writeEndElement();
        }
        if(itemNota.getPIS().getCST().isRequiredTag("vPIS")){
        	writer.writeStartElement("vPIS");
        	writer.writeCharacters(f2d(itemNota.getVPISCalc()));
        	writer.writeEndElement();
        }
        writer.writeEndElement();
        writer.writeEndElement();

        // filho de grupo <imposto>
        writer.writeStartElement("COFINS");
        writer.writeStartElement(itemNota.getCOFINSTag());
        writer.writeStartElement("CST");
        writer.writeCharacters(itemNota.getCOFINSCST());
        writer.writeEndElement();
        // COFINS follows the same rule as PIS: its CST decides which fields appear, with f2d for
        // the value fields and f4d for the quantity-based ones.
        if(itemNota.getCOFINS().getCST().isRequiredTag("vBC")){
        	writer.writeStartElement("vBC");
        	writer.writeCharacters(f2d(itemNota.getCOFINSVBCCalc()));
        	writer.writeEndElement();
        }
        if(itemNota.getCOFINS().getCST().isRequiredTag("pCOFINS")){
        	writer.writeStartElement("pCOFINS");
        	writer.writeCharacters(f2d(itemNota.getPCOFINS()));
        	writer.writeEndElement();
        }
        if(itemNota.getCOFINS().getCST().isRequiredTag("qBCProd")){
        	writer.writeStartElement("qBCProd");
        	writer.writeCharacters(f4d(itemNota.getCOFINSQBCProd()));
        	writer.writeEndElement();
        }
        if(itemNota.getCOFINS().getCST().isRequiredTag("vAliqProd")){
        	writer.writeStartElement("vAliqProd");
        	writer.writeCharacters(f4d(itemNota.getCOFINSVAliqProd()));
        	writer.writeEndElement();
        }
        if(itemNota.getCOFINS().getCST().isRequiredTag("vCOFINS")){
        	writer.writeStartElement("vCOFINS");
        	writer.writeCharacters(f2d(itemNota.getVCOFINSCalc()));
        	writer.writeEndElement();
        }

        writer.writeEndElement();
        writer.writeEndElement();

    }

    /**
     * Emits only an empty ISSQN element, which preencheDetalhe places inside imposto.
     */
    void preencheImpostoServico(final JNFeDetalhe itemNota, final XMLStreamWriter writer) throws XMLStreamException {
        if ( logger.isDebugEnabled() ) {
            logger.debug("Preenchendo imposto serviço ...");
        }
        writer.writeStartElement("ISSQN");
        // TODO criar tags aqui
        writer.writeEndElement();
    }

}

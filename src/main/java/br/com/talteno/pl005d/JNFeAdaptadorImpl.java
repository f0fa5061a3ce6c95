/*
 * Writes an NFe as the NFe element of layout 1.10 and computes its access key. The note is written
 * with StAX into a buffer, in the NF-e namespace, and read back as a namespace-aware DOM element,
 * group by group in the layout's order: ide, emit, dest, det, total, transp and infAdic. Each group
 * is a protected step so that another layout can reuse the class and change only the steps, the
 * versao and the cNF part of the key. A note lacking required data is refused with
 * NotaIncompletaException.
 */
package br.com.talteno.pl005d;

import br.com.talteno.base.NFe;
import br.com.talteno.base.adapter.AbstractNFeAdaptadorBean;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeDetalhe;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.Municipio;
import br.com.talteno.core.NFeAdaptador;
import br.com.talteno.core.NFeAssoc;
import br.com.talteno.core.NotaIncompletaException;
import br.com.talteno.core.RefNFAssoc;
import br.com.talteno.core.Veiculo;
import br.com.talteno.core.VerProc;
import br.com.talteno.util.CNPJUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.helianto.partner.Partner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Adaptador da NFe, leiaute 1.10 (PL_005d).
 */
public class JNFeAdaptadorImpl extends AbstractNFeAdaptadorBean implements NFeAdaptador<NFe, Element> {

	/**
	 * Layout version written by getVersao into the versao attribute of infNFe; a subclass for
	 * another layout overrides getVersao rather than this constant.
	 */
	public static final String VERSAO = "1.10";

	/**
	 * One detail writer per adapter, reused for the prod and imposto content of every item through
	 * preencheDetalhe.
	 */
	private final JNFeDetalheAdaptador detalheAdaptador = new JNFeDetalheAdaptador();

	public JNFeAdaptadorImpl() {
		super();
	}

	/**
	 * Versão do leiaute, escrita em infNFe.
	 */
	protected String getVersao() {
		return VERSAO;
	}

	/**
	 * Chave de acesso: cUF(2) AAMM(4) CNPJ(14) mod(2) serie(3) nNF(9), a parte do cNF e o dígito
	 * verificador (módulo 11).
	 * 
	 * @param nFe
	 */
	public String criaChNFe(JNFe nFe) {
		// The key uses the CNPJ held by the note's series, and a null or empty value stops the key
		// before any part is built.
		String cnpj = nFe.getSerie().getCNPJ();
		if (cnpj==null || cnpj.length()==0) {
			throw new NotaIncompletaException("O emitente da NFe "+nFe+" não tem CNPJ.");
		}
		if (!nFe.isNumeroDocumentoFiscalValido()) {
			throw new NotaIncompletaException("A NFe "+nFe+" não tem número.");
		}
		// Parts are zero-padded to fixed widths, 2+4+14+2+3+9 = 34 digits, then the cNF part; with
		// the 9-digit cNF of this layout that gives 43 digits before the check digit. For example,
		// serie 1 becomes "001" and nNF 123 becomes "000000123", while serie 1000 is refused by
		// digitos.
		StringBuilder chave = new StringBuilder()
			.append(digitos(nFe.getCUF(), 2, "cUF"))
			.append(new SimpleDateFormat("yyMM").format(nFe.getDEmi()))
			.append(digitos(cnpj, 14, "CNPJ"))
			.append(digitos(nFe.getMod(), 2, "mod"))
			.append(digitos(String.valueOf(nFe.getSerie().getSerieNumero()), 3, "serie"))
			.append(digitos(String.valueOf(nFe.getNNF()), 9, "nNF"))
			.append(parteCNF(nFe));
		// The check digit is computed over the 43 digits already built and appended last, giving
		// the 44 characters that the chNFe columns hold.
		return chave.append(calculaDV(chave)).toString();
	}

	/**
	 * Parte da chave que segue o nNF; neste leiaute, o cNF.
	 */
	protected String parteCNF(JNFe nFe) {
		// Subclasses may return a different part here; it must be digits only, because calculaDV
		// reads each character as a digit.
		return getCNF(nFe);
	}

	/**
	 * Código numérico com 9 dígitos.
	 */
	protected String getCNF(JNFe nFe) {
		// The same padded value feeds both the key and the cNF tag of ide, so the two always
		// agree.
		return digitos(String.valueOf(nFe.getCNF()), 9, "cNF");
	}

	/**
	 * Módulo 11 com pesos 2 a 9 a partir da direita; resto 0 ou 1 dá 0.
	 */
	protected int calculaDV(CharSequence chave) {
		// Worked example: for "123", reading from the right gives 3*2 + 2*3 + 1*4 = 16. Then 16 %
		// 11 = 5, so the digit is 11-5 = 6.
		int soma = 0;
		int peso = 2;
		for (int i=chave.length()-1; i>=0; i--) {
			soma += (chave.charAt(i)-'0')*peso;
			// Weights run 2,3,...,9 and then start again at 2 for the tenth digit from the right.
			peso = peso==9 ? 2 : peso+1;
		}
		int resto = soma % 11;
		// A remainder of 0 or 1 would give 11 or 10, which are not single digits, so those cases
		// yield 0.
		return resto<2 ? 0 : 11-resto;
	}

	/**
	 * Completa valor com zeros à esquerda; recusa valor longo demais ou que não seja numérico.
	 */
	protected String digitos(String valor, int tamanho, String parte) {
		// Length is checked before padding, so an over-long value is refused rather than cut. The
		// pattern also accepts an empty string, which pads to all zeros.
		if (valor==null || valor.length()>tamanho || !valor.matches("\\d*")) {
			throw new NotaIncompletaException("Valor inválido para "+parte+" da chave: "+valor);
		}
		StringBuilder result = new StringBuilder();
		// Adds tamanho minus the value's length zeros, e.g. "45" with tamanho 4 becomes "0045".
		for (int i=valor.length(); i<tamanho; i++) {
			result.append('0');
		}
		return result.append(valor).toString();
	}

	/**
	 * Calcula os totais, cria a chave quando ausente e escreve o elemento NFe.
	 */
	public Element criaNFeParaTransferir(NFe nfe) {
		// Callers must pass a JNFe; any other NFe fails the cast.
		JNFe nFe = (JNFe) nfe;
		// Totals are computed first so that preencheTotal reads current values.
		nFe.calculaNFe();
		// The key is only created when missing and is stored on the note, so a later call reuses
		// it instead of recomputing it.
		if (nFe.getChNFe()==null || nFe.getChNFe().length()==0) {
			nFe.setChNFe(criaChNFe(nFe));
		}
		logger.debug("Adaptando NFe {} com chave {}.", nFe, nFe.getChNFe());
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(os, "UTF-8");
			writer.writeStartElement("NFe");
			// Declared right after the NFe start tag, so the namespace sits on the root element.
			writer.writeDefaultNamespace(getNamespaceURI());
			writer.writeStartElement("infNFe");
			writer.writeAttribute("versao", getVersao());
			// The Id is "NFe" followed by the 44-digit key.
			writer.writeAttribute("Id", "NFe"+nFe.getChNFe());
			// Groups are written in the layout's order; swapping these calls changes the element
			// order in the output.
			preencheIde(nFe, writer);
			preencheEmit(nFe, writer);
			preencheDest(nFe, writer);
			preencheDet(nFe, writer);
			preencheTotal(nFe, writer);
			preencheTransp(nFe, writer);
			preencheInfAdic(nFe, writer);
			// Closes the still-open infNFe and NFe elements.
			writer.writeEndDocument();
			writer.close();
			// lido de volta para que todos os elementos fiquem no namespace da NF-e
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness the parsed elements would carry no namespace URI.
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(os.toByteArray())).getDocumentElement();
		} catch (XMLStreamException | ParserConfigurationException | SAXException | IOException e) {
			// Only the XML and parser failures are wrapped here; NotaIncompletaException from the
			// steps is not caught and reaches the caller as it was thrown.
			throw new IllegalArgumentException("Impossível adaptar NFe "+nFe, e);
		}
	}

	protected void preencheIde(JNFe nFe, XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("ide");
		tag(writer, "cUF", nFe.getCUF());
		tag(writer, "cNF", getCNF(nFe));
		tag(writer, "natOp", nFe.getNatOp());
		tag(writer, "indPag", nFe.getIndPag());
		tag(writer, "mod", nFe.getMod());
		tag(writer, "serie", String.valueOf(nFe.getSerie().getSerieNumero()));
		tag(writer, "nNF", String.valueOf(nFe.getNNF()));
		tag(writer, "dEmi", data(nFe.getDEmi()));
		// dSaiEnt is the only optional date and is left out when null.
		if (nFe.getDSaiEnt()!=null) {
			tag(writer, "dSaiEnt", data(nFe.getDSaiEnt()));
		}
		tag(writer, "tpNF", nFe.getTpNF());
		tag(writer, "cMunFG", nFe.getCMunFG());
		// References go between cMunFG and tpImp, inside ide.
		preencheNFref(nFe, writer);
		tag(writer, "tpImp", nFe.getTpImp());
		tag(writer, "tpEmis", nFe.getTpEmis());
		tag(writer, "cDV", nFe.getCDV());
		tag(writer, "tpAmb", nFe.getTpAmb());
		tag(writer, "finNFe", nFe.getFinNFe());
		tag(writer, "procEmi", nFe.getProcEmi());
		tag(writer, "verProc", VerProc.VERPROC);
		writer.writeEndElement();
	}

	/**
	 * Notas referenciadas: refNFe (chave da NF-e associada) ou refNF (nota modelo 1).
	 */
	protected void preencheNFref(JNFe nFe, XMLStreamWriter writer) throws XMLStreamException {
		// Each association gets its own NFref wrapper. An empty list writes no NFref at all.
		for (NFeAssoc assoc: nFe.getNFref()) {
			writer.writeStartElement("NFref");
			// A paper-note reference carries its own identifying fields. Any other association is
			// written through the key of its child NF-e.
			if (assoc instanceof RefNFAssoc) {
				RefNFAssoc ref = (RefNFAssoc) assoc;
				writer.writeStartElement("refNF");
				tag(writer, "cUF", ref.getCUF());
				tag(writer, "AAMM", ref.getAAMM());
				tag(writer, "CNPJ", ref.getCNPJ());
				tag(writer, "mod", ref.getMod().toString());
				tag(writer, "serie", String.valueOf(ref.getSerie()));
				tag(writer, "nNF", String.valueOf(ref.getNNF()));
				writer.writeEndElement();
			}
			else {
				tag(writer, "refNFe", assoc.getChild().getChNFe());
			}
			writer.writeEndElement();
		}
	}

	protected void preencheEmit(JNFe nFe, XMLStreamWriter writer) throws XMLStreamException {
		// CNPJ, name, IE and IM come from the series, while the address comes from the note's emit
		// partner.
		JNFeSerie serie = nFe.getSerie();
		writer.writeStartElement("emit");
		tag(writer, "CNPJ", serie.getCNPJ());
		tag(writer, "xNome", serie.getEmitenteNome());
		preencheEnder(writer, "enderEmit", nFe.getEmit());
		tag(writer, "IE", serie.getIE());
		// IM is written only when not empty.
		opcional(writer, "IM", serie.getIM());
		writer.writeEndElement();
	}

	protected void preencheDest(JNFe nFe, XMLStreamWriter writer) throws XMLStreamException {
		Partner dest = nFe.getDest();
		// A missing recipient is refused before the dest element is opened.
		if (dest==null) {
			throw new NotaIncompletaException("A NFe "+nFe+" não tem destinatário.");
		}
		writer.writeStartElement("dest");
		String cnpj = CNPJUtils.getCNPJ(dest);
		// CPF is used only when the partner's CNPJ is empty.
		if (cnpj.length()>0) {
			tag(writer, "CNPJ", cnpj);
		}
		else {
			tag(writer, "CPF", CNPJUtils.getCPF(dest));
		}
		tag(writer, "xNome", dest.getEntityName());
		preencheEnder(writer, "enderDest", dest);
		tag(writer, "IE", CNPJUtils.getIE(dest));
		writer.writeEndElement();
	}

	/**
	 * Endereço do parceiro; o município (cMun, xMun, UF) vem da sua província.
	 */
	protected void preencheEnder(XMLStreamWriter writer, String nome, Partner parceiro) throws XMLStreamException {
		// The municipality must exist because cMun, xMun and UF are all read from it; without one
		// the note is refused.
		Municipio municipio = CNPJUtils.getMun(parceiro);
		if (municipio==null) {
			throw new NotaIncompletaException("O endereço de "+parceiro+" não tem município.");
		}
		writer.writeStartElement(nome);
		tag(writer, "xLgr", parceiro.getAddress1());
		tag(writer, "nro", parceiro.getAddressNumber());
		opcional(writer, "xCpl", parceiro.getAddressDetail());
		tag(writer, "xBairro", parceiro.getAddress2());
		// cMun and xMun are the municipality's province code and name, and UF is the code of its
		// parent uf.
		tag(writer, "cMun", municipio.getProvinceCode());
		tag(writer, "xMun", municipio.getProvinceName());
		tag(writer, "UF", municipio.getUf().getProvinceCode());
		opcional(writer, "CEP", parceiro.getPostalCode());
		writer.writeEndElement();
	}

	/**
	 * Itens em ordem de nItem.
	 */
	protected void preencheDet(JNFe nFe, XMLStreamWriter writer) throws XMLStreamException {
		// Sorting a copy leaves the note's own collection in its original order. Items with the
		// same nItem keep their relative order, because List.sort is stable.
		List<JNFeDetalhe> itens = new ArrayList<JNFeDetalhe>(nFe.getDetalhes());
		itens.sort(Comparator.comparingInt(JNFeDetalhe::getNItem));
		for (JNFeDetalhe item: itens) {
			writer.writeStartElement("det");
			// nItem is written as an attribute taken from the item, not from the item's position
			// after sorting.
			writer.writeAttribute("nItem", String.valueOf(item.getNItem()));
			preencheDetalhe(item, writer);
			// infAdProd follows the prod and imposto content and is left out when empty.
			opcional(writer, "infAdProd", item.getInfAdProd());
			writer.writeEndElement();
		}
	}

	/**
	 * Conteúdo do item (prod e imposto).
	 */
	protected void preencheDetalhe(JNFeDetalhe item, XMLStreamWriter writer) throws XMLStreamException {
		detalheAdaptador.preencheDetalhe(item, writer);
	}

	protected void preencheTotal(JNFe nFe, XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("total");
		writer.writeStartElement("ICMSTot");
		// ICMSTot fields follow the layout's fixed order, each formatted through f2d.
		tag(writer, "vBC", f2d(nFe.getVBCTotal()));
		tag(writer, "vICMS", f2d(nFe.getVICMSTotal()));
		tag(writer, "vBCST", f2d(nFe.getVBCSTTotal()));
		tag(writer, "vST", f2d(nFe.getVSTTotal()));
		tag(writer, "vProd", f2d(nFe.getVProdTotal()));
		tag(writer, "vFrete", f2d(nFe.getVFreteTotal()));
		tag(writer, "vSeg", f2d(nFe.getVSegTotal()));
		tag(writer, "vDesc", f2d(nFe.getVDescTotal()));
		tag(writer, "vII", f2d(nFe.getVIITotal()));
		tag(writer, "vIPI", f2d(nFe.getVIPITotal()));
		tag(writer, "vPIS", f2d(nFe.getVPISTotal()));
		tag(writer, "vCOFINS", f2d(nFe.getVCOFINSTotal()));
		tag(writer, "vOutro", f2d(nFe.getVOutroTotal()));
		tag(writer, "vNF", f2d(nFe.getVNFTotal()));
		writer.writeEndElement();
		writer.writeEndElement();
	}

	protected void preencheTransp(JNFe nFe, XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("transp");
		// modFrete is required, but the carrier, vehicle and trailer blocks are each written only
		// when present.
		tag(writer, "modFrete", nFe.getModFrete());
		if (nFe.getTransporta()!=null) {
			writer.writeStartElement("transporta");
			// Every carrier field is optional, so a carrier with no data still yields an empty
			// transporta element.
			opcional(writer, "CNPJ", nFe.getTransportaCNPJ());
			opcional(writer, "CPF", nFe.getTransportaCPF());
			opcional(writer, "xNome", nFe.getTransportaXNome());
			opcional(writer, "IE", nFe.getTransportaIE());
			opcional(writer, "xEnder", nFe.getTransportaXEnder());
			opcional(writer, "xMun", nFe.getTransportaXMun());
			opcional(writer, "UF", nFe.getTransportaUF());
			writer.writeEndElement();
		}
		if (nFe.getVeicTransp()!=null) {
			preencheVeiculo(writer, "veicTransp", nFe.getVeicTransp());
		}
		if (nFe.getReboque()!=null) {
			preencheVeiculo(writer, "reboque", nFe.getReboque());
		}
		writer.writeEndElement();
	}

	protected void preencheVeiculo(XMLStreamWriter writer, String nome, Veiculo veiculo) throws XMLStreamException {
		writer.writeStartElement(nome);
		tag(writer, "placa", veiculo.getPlaca());
		// A vehicle without a province yields a null UF, which tag refuses.
		tag(writer, "UF", veiculo.getProvince()==null ? null : veiculo.getProvince().getProvinceCode());
		opcional(writer, "RNTC", veiculo.getRNTC());
		writer.writeEndElement();
	}

	protected void preencheInfAdic(JNFe nFe, XMLStreamWriter writer) throws XMLStreamException {
		// infAdic is left out entirely when both texts are null or empty.
		if (vazio(nFe.getInfAdFisco()) && vazio(nFe.getInfCpl())) {
			return;
		}
		writer.writeStartElement("infAdic");
		opcional(writer, "infAdFisco", nFe.getInfAdFisco());
		opcional(writer, "infCpl", nFe.getInfCpl());
		writer.writeEndElement();
	}

	/**
	 * Elemento obrigatório; sem valor, a nota é recusada.
	 */
	protected void tag(XMLStreamWriter writer, String nome, String valor) throws XMLStreamException {
		// Only null is refused here; an empty string is still written as an empty element. Callers
		// use opcional when an empty value should be dropped.
		if (valor==null) {
			throw new NotaIncompletaException("NFe sem "+nome+".");
		}
		writer.writeStartElement(nome);
		writer.writeCharacters(valor);
		writer.writeEndElement();
	}

	/**
	 * Código de um caractere; o caractere nulo conta como ausente.
	 */
	protected void tag(XMLStreamWriter writer, String nome, char valor) throws XMLStreamException {
		// The char 0 is mapped to null, so an unset code is refused like a missing string.
		tag(writer, nome, valor==0 ? null : String.valueOf(valor));
	}

	/**
	 * Elemento opcional, omitido quando vazio.
	 */
	protected void opcional(XMLStreamWriter writer, String nome, String valor) throws XMLStreamException {
		if (!vazio(valor)) {
			tag(writer, nome, valor);
		}
	}

	protected boolean vazio(String valor) {
		return valor==null || valor.length()==0;
	}

	/**
	 * Data no formato AAAA-MM-DD.
	 */
	protected String data(Date data) {
		// Formats the date with the yyyy-MM-dd pattern, in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(data);
	}

	private static final Logger logger = LoggerFactory.getLogger(JNFeAdaptadorImpl.class);

}

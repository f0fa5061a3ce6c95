/*
 * Writes an NFe as the NFe element of layout 2.00 and computes its access key. It reuses the layout
 * 1.10 writer and changes only what the two layouts do not share: the versao of infNFe, the cNF of
 * 8 digits preceded by tpEmis in the key, the CRT of the emitente and the items, written by this
 * package's JNFeDetalheAdaptador.
 */
package br.com.talteno.pl006;

import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeDetalhe;
import br.com.talteno.core.JNFeSerie;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Adaptador da NFe, leiaute 2.00 (PL_006).
 */
public class JNFeAdaptadorImpl extends br.com.talteno.pl005d.JNFeAdaptadorImpl {

	public static final String VERSAO = "2.00";

	private final JNFeDetalheAdaptador detalheAdaptador = new JNFeDetalheAdaptador();

	public JNFeAdaptadorImpl() {
		super();
	}

	@Override
	protected String getVersao() {
		return VERSAO;
	}

	/**
	 * Neste leiaute, tpEmis(1) seguido do cNF(8).
	 */
	@Override
	protected String parteCNF(JNFe nFe) {
		return digitos(String.valueOf(nFe.getTpEmis()), 1, "tpEmis") + getCNF(nFe);
	}

	/**
	 * Código numérico com 8 dígitos.
	 */
	@Override
	protected String getCNF(JNFe nFe) {
		return digitos(String.valueOf(nFe.getCNF()), 8, "cNF");
	}

	/**
	 * Emitente com o código de regime tributário (CRT), obrigatório neste leiaute.
	 */
	@Override
	protected void preencheEmit(JNFe nFe, XMLStreamWriter writer) throws XMLStreamException {
		JNFeSerie serie = nFe.getSerie();
		writer.writeStartElement("emit");
		tag(writer, "CNPJ", serie.getCNPJ());
		tag(writer, "xNome", serie.getEmitenteNome());
		preencheEnder(writer, "enderEmit", nFe.getEmit());
		tag(writer, "IE", serie.getIE());
		opcional(writer, "IM", serie.getIM());
		tag(writer, "CRT", serie.getEmitente().getCrt());
		writer.writeEndElement();
	}

	/**
	 * O adaptador de itens deste leiaute escreve os filhos de prod e fecha o elemento aberto na
	 * entrada; em seguida escreve imposto.
	 */
	@Override
	protected void preencheDetalhe(JNFeDetalhe item, XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("prod");
		detalheAdaptador.preencheDetalhe(item, writer);
	}

}

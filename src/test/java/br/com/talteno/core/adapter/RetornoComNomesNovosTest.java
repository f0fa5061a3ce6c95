/*
 * Os conversores de retorno dos dois leiautes comparam os nomes dos elementos pelo valor: com um
 * leitor StAX que devolve cada nome numa cadeia nova, não internada, cada retorno comum da SEFAZ é
 * lido inteiro. Um infProt sem o atributo Id, que é opcional, também.
 */
package br.com.talteno.core.adapter;

import static org.junit.Assert.*;

import br.com.talteno.core.AbstractRet;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetCancNFe;
import br.com.talteno.core.RetConsReciNFe;
import br.com.talteno.core.RetConsSitNFe;
import br.com.talteno.core.RetEnviNFe;
import br.com.talteno.core.RetInutNFe;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.helianto.core.Entity;
import org.helianto.partner.PrivateEntity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ctc.wstx.stax.WstxInputFactory;

public class RetornoComNomesNovosTest {

	/** O Woodstox, com cada nome local devolvido numa cadeia nova. */
	public static class FabricaDeNomesNovos extends WstxInputFactory {
		/**
		 * Only readers made from a Source are wrapped; the converters here are given StreamSource
		 * values, so this overload is the one they reach.
		 */
		@Override
		public XMLStreamReader createXMLStreamReader(Source source) throws XMLStreamException {
			return new StreamReaderDelegate(super.createXMLStreamReader(source)) {
				@Override
				public String getLocalName() {
					// new String copies the characters into a distinct object, so comparing it
					// with a literal by == is false while equals still holds.
					return new String(super.getLocalName());
				}
			};
		}
	}

	@BeforeClass
	public static void usaFabricaDeNomesNovos() {
		// The StAX lookup reads this system property first, so any XMLInputFactory made afterwards
		// is FabricaDeNomesNovos; the class is public and static with the default constructor, so
		// the lookup can create it.
		System.setProperty(XMLInputFactory.class.getName(), FabricaDeNomesNovos.class.getName());
	}

	@AfterClass
	public static void voltaFabrica() {
		// Removing the property lets later test classes in the same JVM get the default factory
		// again.
		System.clearProperty(XMLInputFactory.class.getName());
	}

	/**
	 * Default namespace of the messages; every root built by retorno carries it, so all children
	 * are namespaced elements.
	 */
	private static final String NS = " xmlns=\"http://www.portalfiscal.inf.br/nfe\"";
	private static final String CHAVE = "41260112345678000195550010000000011000000015";
	private static final String RECEBIDO = "<dhRecbto>2026-01-10T10:00:00</dhRecbto>";

	/**
	 * For example retorno("retInutNFe", "1.07", X) gives <retInutNFe xmlns=...
	 * versao="1.07">X</retInutNFe> as a stream.
	 */
	private static Source retorno(String raiz, String versao, String conteudo) {
		return new StreamSource(new StringReader("<" + raiz + NS + " versao=\"" + versao + "\">" + conteudo + "</" + raiz + ">"));
	}

	/** tpAmb, verAplic, cStat e xMotivo, lidos por preencheRet. */
	private static String situacao(String cStat) {
		return "<tpAmb>2</tpAmb><verAplic>SEFAZ-1</verAplic><cStat>" + cStat + "</cStat><xMotivo>Motivo " + cStat + "</xMotivo>";
	}

	private static void assertRet(String cStat, AbstractRet ret) {
		// tpAmb is expected as the char '2', while the other three fields come back as strings.
		assertEquals('2', ret.getTpAmb());
		assertEquals("SEFAZ-1", ret.getVerAplic());
		assertEquals(cStat, ret.getCStat());
		assertEquals("Motivo " + cStat, ret.getXMotivo());
	}

	/**
	 * One body for both layouts: the pl005d and pl006 voiding converters read this same infInut,
	 * so assertInutilizado checks both.
	 */
	private static final String INUTILIZADO = "<infInut>" + situacao("102") + "<ano>26</ano><CNPJ>12345678000195</CNPJ>"
			+ "<mod>55</mod><serie>1</serie><nNFIni>100</nNFIni><nNFFin>110</nNFFin>" + RECEBIDO
			+ "<nProt>141260000000003</nProt></infInut>";

	private static void assertInutilizado(RetInutNFe inut) {
		assertRet("102", inut);
		assertEquals("26", inut.getAno());
		assertEquals("12345678000195", inut.getCNPJ());
		assertEquals("55", inut.getMod());
		assertEquals("1", inut.getSerie());
		// nNFIni and nNFFin are compared as numbers, so the converters must turn the text 100 and
		// 110 into numeric values.
		assertEquals(100, inut.getNNFIni());
		assertEquals(110, inut.getNNFFin());
		assertNotNull(inut.getDhRecbto());
		assertEquals("141260000000003", inut.getNProt());
	}

	private static final String PROTOCOLO = "<chNFe>" + CHAVE + "</chNFe>" + RECEBIDO
			+ "<nProt>141260000000001</nProt><digVal>abc=</digVal>";

	@Test
	public void leiaute110() {
		// Most converters here get null as their first argument; only the pl006 sending converter
		// gets an issuer.
		RetCancNFe canc = new br.com.talteno.pl005d.CancNFeAdapterImpl().converte(null, retorno("retCancNFe", "1.07",
				"<infCanc>" + situacao("101") + "<chNFe>" + CHAVE + "</chNFe>" + RECEBIDO + "<nProt>141260000000002</nProt></infCanc>"));
		assertRet("101", canc);
		assertEquals(CHAVE, canc.getChNFe());
		assertNotNull(canc.getDhRecbto());
		assertEquals("141260000000002", canc.getNProt());

		assertInutilizado(new br.com.talteno.pl005d.InutNFeAdaptadorImpl().converte(null, retorno("retInutNFe", "1.07", INUTILIZADO)));

		RetConsSitNFe sit = new br.com.talteno.pl005d.ConSitNFeAdapterImpl().converte(null, retorno("retConsSitNFe", "1.07",
				"<infProt>" + situacao("100") + PROTOCOLO + "</infProt>"));
		assertRet("100", sit);
		assertEquals(CHAVE, sit.getChNFe());
		assertNotNull(sit.getDhRecbto());
		assertEquals("141260000000001", sit.getNProt());
		// digVal is expected back as the bytes of the text as written: building a String from them
		// gives abc= again.
		assertEquals("abc=", new String(sit.getDigVal()));
	}

	@Test
	public void leiaute200() {
		RetEnviNFe envi = new br.com.talteno.pl006.RetEnviNFeAdaptadorImpl().converte(new Emitente(new PrivateEntity(new Entity())), retorno("retEnviNFe", "2.00",
				situacao("103") + "<cUF>41</cUF><infRec><nRec>411000000000001</nRec>" + RECEBIDO + "<tMed>1</tMed></infRec>"));
		assertRet("103", envi);
		assertEquals("411000000000001", envi.getNRec());
		assertNotNull(envi.getDhRecbto());
		assertEquals(1, envi.getTMed());

		// um infProt sem o Id, que é opcional
		RetConsReciNFe reci = new br.com.talteno.pl006.RetConsReciNFeAdaptadorImpl().converte(null, retorno("retConsReciNFe", "2.00",
				situacao("104") + "<nRec>411000000000001</nRec><protNFe versao=\"2.00\"><infProt>" + situacao("100")
				+ PROTOCOLO + "</infProt></protNFe><cMsg>1</cMsg>"));
		assertRet("104", reci);
		// The nRec of the receipt query comes back through the nChave property.
		assertEquals("411000000000001", reci.getNChave());
		// The cMsg after protNFe must neither break the read nor add an entry: exactly one
		// protocol is expected.
		assertEquals(1, reci.getProtNFe().size());
		ProtNFe prot = reci.getProtNFe().get(0);
		assertRet("100", prot);
		assertEquals(CHAVE, prot.getChNFe());
		assertNotNull(prot.getDhRecbto());
		assertEquals("141260000000001", prot.getNProt());
		assertEquals("abc=", new String(prot.getDigVal()));

		assertInutilizado(new br.com.talteno.pl006.InutNFeAdaptadorImpl().converte(null, retorno("retInutNFe", "2.00", INUTILIZADO)));
	}
}

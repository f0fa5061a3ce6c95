/*
 * Uma NF-e do leiaute 2.00 (pl006) guardada, enviada, consultada e autorizada pelo substituto da
 * SEFAZ, que confere a assinatura.
 */
package br.com.talteno.pl006;

import static org.junit.Assert.*;

import br.com.talteno.base.ProcEmi;
import br.com.talteno.base.SitNFe;
import br.com.talteno.base.TpAmb;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetConsReciNFe;
import br.com.talteno.test.AbstractSefazIntegrationTest;

import java.util.Collections;

import org.junit.Test;

/**
 * Uma NF-e do leiaute 2.00 é guardada, enviada, consultada e autorizada pela SEFAZ.
 */
public class NFeLayout200IntegrationTest extends AbstractSefazIntegrationTest {

	@Test
	public void autorizaNFeDoLeiaute200() {
		// The customer is merged first, so the note refers to a persistent partner.
		JNFe nFe = criaNFe(serie, partnerDao.merge(criaCliente(serie.getEntity())), 1);
		String chNFe = nFe.getChNFe();
		// chave 2.00: ... nNF(9), tpEmis(1), cNF(8), cDV(1)
		assertEquals(44, chNFe.length());
		// Positions 0–1 are cUF, 2–5 AAMM, 6–19 CNPJ, 20–21 mod, 22–24 série and 25–33 nNF, so
		// index 34 holds tpEmis and 35 to 42 the eight cNF digits.
		assertEquals(nFe.getTpEmis(), chNFe.charAt(34));
		assertEquals(String.format("%08d", nFe.getCNF()), chNFe.substring(35, 43));

		EnvNFe envNFe = nFeMgr.nfeEnvioLote(Collections.singletonList(nFe), ProcEmi.APLICATIVO_CONTRIB, TpAmb.HOMOLOGACAO);
		assertEquals("103", envNFe.getCStat());
		// The batch keeps each note's XML keyed by its cNF.
		String xml = envNFe.getNFeXmlMap().get(nFe.getCNF()).getComoXml();
		assertTrue(xml, xml.contains("<infNFe Id=\"NFe" + chNFe + "\" versao=\"2.00\">"));
		assertTrue(xml, xml.contains("<CRT>3</CRT>"));
		assertTrue(xml, xml.contains("<prod><cProd>"));
		assertTrue(xml, xml.contains("<imposto><ICMS><ICMS00>"));

		// The batch status is 103 and the receipt's 104, while the note's own status 100 comes in
		// its protocol.
		RetConsReciNFe ret = nFeMgr.nfeRetRecepcao(envNFe, 1);
		assertEquals("104", ret.getCStat());
		ProtNFe protNFe = ret.getProtNFe().iterator().next();
		assertEquals(chNFe, protNFe.getChNFe());
		assertEquals("100", protNFe.getCStat());
		// The stored note, found again by key, must be AUTORIZADA.
		assertEquals(SitNFe.AUTORIZADA.getValue(), nFeMgr.findNFe(serie.getEntity(), chNFe).getSitNFe());
	}
}

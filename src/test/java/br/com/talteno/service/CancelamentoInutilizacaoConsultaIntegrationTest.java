/*
 * Cancelamento, inutilização e consulta de NF-e (leiaute 2.00) contra o substituto da SEFAZ, que
 * guarda o que autorizou, cancelou e inutilizou.
 */
package br.com.talteno.service;

import static org.junit.Assert.*;

import br.com.talteno.base.ProcEmi;
import br.com.talteno.base.SitNFe;
import br.com.talteno.base.TpAmb;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.InutNFe;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetCancNFe;
import br.com.talteno.core.RetConsSitNFe;
import br.com.talteno.core.RetInutNFe;
import br.com.talteno.test.AbstractSefazIntegrationTest;

import java.util.Collections;

import org.junit.Test;

public class CancelamentoInutilizacaoConsultaIntegrationTest extends AbstractSefazIntegrationTest {

	/**
	 * 22 characters, inside the 15 to 255 range that the recusas test shows the adapter enforces.
	 */
	static final String JUSTIFICATIVA = "Justificativa de teste";

	/** Envia a NF-e num lote e devolve o protocolo que a autorizou. */
	static ProtNFe autoriza(NFeMgr nFeMgr, JNFe nFe) {
		// Static and taking the manager as a parameter, so a test class can reuse it with its own
		// NFeMgr.
		EnvNFe envNFe = nFeMgr.nfeEnvioLote(Collections.singletonList(nFe), ProcEmi.APLICATIVO_CONTRIB, TpAmb.HOMOLOGACAO);
		return nFeMgr.nfeRetRecepcao(envNFe, 1).getProtNFe().get(0);
	}

	private JNFe criaNFe(long numero) {
		// Each call stores the note with a new customer of the series' entity.
		return criaNFe(serie, criaCliente(serie.getEntity()), numero);
	}

	private char sitNFe(String chNFe) {
		return nFeMgr.findNFe(serie.getEntity(), chNFe).getSitNFe();
	}

	@Test
	public void cancelaNFe() {
		ProtNFe protNFe = autoriza(nFeMgr, criaNFe(1));

		RetCancNFe retCancNFe = nFeMgr.nfeCancelamentoNF(protNFe, JUSTIFICATIVA);

		assertEquals("101", retCancNFe.getCStat());
		assertEquals(protNFe.getChNFe(), retCancNFe.getChNFe());
		// The cancellation gets its own 15-character protocol, distinct from the authorization's,
		// and is stored, so its id is above zero.
		assertEquals(15, retCancNFe.getNProt().length());
		assertNotEquals(protNFe.getNProt(), retCancNFe.getNProt());
		assertTrue(retCancNFe.getId() > 0);
		// The local note follows the answer and becomes CANCELADA.
		assertEquals(SitNFe.CANCELADA.getValue(), sitNFe(protNFe.getChNFe()));
	}

	@Test
	public void inutilizaFaixa() {
		RetInutNFe retInutNFe = nFeMgr.nfeInutilizacaoNF(TpAmb.HOMOLOGACAO.getValue(), serie, 26, 100, 110, JUSTIFICATIVA);

		assertEquals("102", retInutNFe.getCStat());
		assertEquals("26", retInutNFe.getAno());
		assertEquals(serie.getCNPJ(), retInutNFe.getCNPJ());
		assertEquals("55", retInutNFe.getMod());
		assertEquals("1", retInutNFe.getSerie());
		assertEquals(100, retInutNFe.getNNFIni());
		assertEquals(110, retInutNFe.getNNFFin());
		assertEquals(15, retInutNFe.getNProt().length());
		assertTrue(retInutNFe.getId() > 0);

		// o Id de um pedido de inutilização guardado: cUF, ano, CNPJ, mod, série, nNFIni, nNFFin
		InutNFe pedido = new InutNFe(serie);
		pedido.setAno(26);
		pedido.setNNFIni(100);
		pedido.setNNFFin(110);
		// Worked Id for 26, 100 and 110: "ID", cUF, 26, CNPJ, then 55, série 001, and 000000100
		// and 000000110 as nine-digit numbers.
		assertEquals("ID" + serie.getCUF() + "26" + serie.getCNPJ() + "55001000000100000000110", pedido.getInfId());
	}

	@Test
	public void consultaNFe() {
		JNFe nFe = criaNFe(2);
		ProtNFe protNFe = autoriza(nFeMgr, nFe);

		// Right after authorization the query answers 100 with the authorization's nProt.
		RetConsSitNFe autorizada = nFeMgr.nfeConsultaNF(serie.getEmitente(), nFe);
		assertEquals("100", autorizada.getCStat());
		assertEquals(protNFe.getNProt(), autorizada.getNProt());
		assertTrue(autorizada.getId() > 0);

		RetCancNFe retCancNFe = nFeMgr.nfeCancelamentoNF(protNFe, JUSTIFICATIVA);
		RetConsSitNFe cancelada = nFeMgr.nfeConsultaNF(serie.getEmitente(), nFe);
		// After cancellation the same query answers 101, now with the cancellation's nProt.
		assertEquals("101", cancelada.getCStat());
		assertEquals(retCancNFe.getNProt(), cancelada.getNProt());

		// A note never sent to the substitute gets 217.
		assertEquals("217", nFeMgr.nfeConsultaNF(serie.getEmitente(), criaNFe(3)).getCStat());
	}

	@Test
	public void recusas() {
		ProtNFe protNFe = autoriza(nFeMgr, criaNFe(4));
		// justificativa fora de 15 a 255 caracteres: o adaptador a recusa e nada se cancela ou inutiliza
		assertNull(nFeMgr.nfeCancelamentoNF(protNFe, "curta"));
		assertNull(nFeMgr.nfeCancelamentoNF(protNFe, "x".repeat(256)));
		assertNull(nFeMgr.nfeInutilizacaoNF(TpAmb.HOMOLOGACAO.getValue(), serie, 26, 200, 210, "curta"));
		// The refused requests leave the note AUTORIZADA.
		assertEquals(SitNFe.AUTORIZADA.getValue(), sitNFe(protNFe.getChNFe()));
		// já cancelada
		assertEquals("101", nFeMgr.nfeCancelamentoNF(protNFe, JUSTIFICATIVA).getCStat());
		// The first valid request cancels with 101; repeating it gets 218.
		assertEquals("218", nFeMgr.nfeCancelamentoNF(protNFe, JUSTIFICATIVA).getCStat());
		// chave que a SEFAZ não autorizou
		JNFe naoEnviada = criaNFe(5);
		// A protocol for a note never sent, carrying a real nProt: the answer is 217, it is still
		// stored, and the local note stays NAO_ENVIADA.
		ProtNFe desconhecido = new ProtNFe(serie.getEmitente());
		desconhecido.setChNFe(naoEnviada.getChNFe());
		desconhecido.setNProt(protNFe.getNProt());
		assertEquals("217", nFeMgr.nfeCancelamentoNF(desconhecido, JUSTIFICATIVA).getCStat());
		assertTrue(desconhecido.getId() > 0);
		assertEquals(SitNFe.NAO_ENVIADA.getValue(), sitNFe(naoEnviada.getChNFe()));
	}

}

package br.com.talteno.service;

import static org.junit.Assert.*;

import br.com.talteno.base.TpAmb;
import br.com.talteno.base.TpServico;
import br.com.talteno.core.AbstractRet;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.RetConsStatServ;
import br.com.talteno.core.ServicoWeb;
import br.com.talteno.test.AbstractSefazIntegrationTest;

import javax.annotation.Resource;

import org.helianto.core.repository.FilterDao;
import org.junit.Test;

/**
 * Service status, layout 2.00 (all ten context files).
 */
public class StatusServicoIntegrationTest extends AbstractSefazIntegrationTest {

	@Resource
	private FilterDao<AbstractRet> retDao;

	@Test
	public void consultaStatusDoServico() {
		consultaStatus(nFeMgr, serie.getEmitente(), retDao);
	}

	/**
	 * The caller passes in nFeMgr and retDao, so the checks run against whichever context that
	 * test class built.
	 */
	static void consultaStatus(NFeMgr nFeMgr, Emitente emitente, FilterDao<AbstractRet> retDao) {
		RetConsStatServ ret = nFeMgr.nfeStatusServicoNF(emitente, TpAmb.HOMOLOGACAO);
		assertEquals("107", ret.getCStat());
		assertTrue(ret.getXMotivo().startsWith("Servi"));
		assertEquals(TpAmb.HOMOLOGACAO.getValue(), ret.getTpAmb());
		assertNotNull(ret.getDhRecbto());
		assertTrue(ret.getInternalNumber() > 0);
		// Reloading by id proves the return was persisted with the same cStat.
		assertEquals("107", retDao.load(AbstractRet.class, ret.getId()).getCStat());
	}

	@Test
	public void servicoInacessivelDaNulo() {
		Emitente emitente = serie.getEmitente();
		ServicoWeb status = null;
		// The last matching service wins. If none matches, status stays null and getUri below
		// throws.
		for (ServicoWeb servico: emitente.getServicos()) {
			if (servico.getTpAmb()==TpAmb.HOMOLOGACAO && servico.getTpServico()==TpServico.CONSULTA_SERV) {
				status = servico;
			}
		}
		String uri = status.getUri();
		status.setUri("http://localhost:1/NfeStatusServico");
		try {
			assertNull(nFeMgr.nfeStatusServicoNF(emitente, TpAmb.HOMOLOGACAO));
		} finally {
			// The URI is restored because the emitter's service objects stay in use by later
			// tests.
			status.setUri(uri);
		}
	}
}

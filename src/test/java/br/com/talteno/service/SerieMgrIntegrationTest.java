/*
 * Checks series storage through SerieMgr and plain DAOs. A new series gets an id and can be found
 * by id, or by a filter of emitter, model and series number. Removing one series, batch or
 * disablement request must leave the shared emitter and the sibling records in place.
 */
package br.com.talteno.service;

import static org.junit.Assert.*;

import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.InutNFe;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.filter.JNFeSerieFilterAdapter;
import br.com.talteno.test.AbstractNFeServiceImplIntegration;

import java.util.List;

import javax.annotation.Resource;

import org.helianto.core.repository.FilterDao;
import org.junit.Test;

/**
 * Series are kept and found through SerieMgr.
 */
public class SerieMgrIntegrationTest extends AbstractNFeServiceImplIntegration {

	@Resource
	private SerieMgr serieMgr;

	@Resource
	private FilterDao<JNFeSerie> serieDao;

	@Resource
	private FilterDao<EnvNFe> envNFeDao;

	@Resource
	private FilterDao<InutNFe> inutNFeDao;

	@Test
	public void guardaEEncontraSeries() {
		// The series made by the base class is found again by its id.
		assertEquals(serie, serieMgr.findSerie(serie.getId()));

		JNFeSerie nova = serieMgr.storeSerie(new JNFeSerie(serie.getEmitente(), "55", 2));
		assertTrue(nova.getId() > 0);
		assertEquals(2, serieMgr.findSerie(nova.getId()).getSerieNumero());

		// The filter on this emitter, model "55" and series 2 must match only the series just
		// stored.
		List<JNFeSerie> series = serieMgr.findSeries(new JNFeSerieFilterAdapter(serie.getEmitente(), "55", 2));
		assertEquals(1, series.size());
		assertEquals(nova.getId(), series.get(0).getId());
	}

	@Test
	public void removeSemApagarOQueECompartilhado() {
		// uma série de um emitente que tem outras
		JNFeSerie nova = serieMgr.storeSerie(new JNFeSerie(serie.getEmitente(), "55", 3));
		// The series is removed through the DAO directly, not through SerieMgr.
		serieDao.remove(nova);
		assertNull(serieMgr.findSerie(nova.getId()));
		// um lote e um pedido de inutilização, cada um com outro da mesma série
		EnvNFe[] lotes = { new EnvNFe(serie), new EnvNFe(serie) };
		InutNFe[] pedidos = { new InutNFe(serie), new InutNFe(serie) };
		for (int i=0; i<2; i++) {
			// The two records get internal numbers 901 and 902, and each disablement request
			// covers that one number as both start and end.
			lotes[i].setInternalNumber(901+i);
			envNFeDao.saveOrUpdate(lotes[i]);
			pedidos[i].setInternalNumber(901+i);
			pedidos[i].setNNFIni(901+i);
			pedidos[i].setNNFFin(901+i);
			inutNFeDao.saveOrUpdate(pedidos[i]);
		}
		envNFeDao.remove(lotes[0]);
		inutNFeDao.remove(pedidos[0]);
		// After the removals, the original series and its emitter still load.
		assertEquals(serie.getEmitente().getId(), serieMgr.findSerie(serie.getId()).getEmitente().getId());
		assertNotNull(envNFeDao.load(EnvNFe.class, lotes[1].getId()));
		assertNotNull(inutNFeDao.load(InutNFe.class, pedidos[1].getId()));
	}
}

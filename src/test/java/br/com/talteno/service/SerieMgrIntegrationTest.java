package br.com.talteno.service;

import static org.junit.Assert.*;

import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.filter.JNFeSerieFilterAdapter;
import br.com.talteno.test.AbstractNFeServiceImplIntegration;

import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;

/**
 * Series are kept and found through SerieMgr.
 */
public class SerieMgrIntegrationTest extends AbstractNFeServiceImplIntegration {

	@Resource
	private SerieMgr serieMgr;

	@Test
	public void guardaEEncontraSeries() {
		assertEquals(serie, serieMgr.findSerie(serie.getId()));

		JNFeSerie nova = serieMgr.storeSerie(new JNFeSerie(serie.getEmitente(), "55", 2));
		assertTrue(nova.getId() > 0);
		assertEquals(2, serieMgr.findSerie(nova.getId()).getSerieNumero());

		List<JNFeSerie> series = serieMgr.findSeries(new JNFeSerieFilterAdapter(serie.getEmitente(), "55", 2));
		assertEquals(1, series.size());
		assertEquals(nova.getId(), series.get(0).getId());
	}
}

/*
 * Spring service that keeps JNFeSerie records by handing each call to the injected serieDao: load
 * by id, find by filter, and saveOrUpdate. setSerieDao must have run before any of these methods
 * is called.
 */
package br.com.talteno.service;

import br.com.talteno.core.JNFeSerie;

import java.util.List;

import javax.annotation.Resource;

import org.helianto.core.filter.Filter;
import org.helianto.core.repository.FilterDao;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Mantém séries.
 * 
 */
@Service("serieMgr")
public class SerieMgrImpl implements SerieMgr {

	/* (non-Javadoc)
	 * @see br.com.talteno.service.SerieMgr#findSerie(int)
	 */
	public JNFeSerie findSerie(int id) {
		return serieDao.load(JNFeSerie.class, id);
	}
	
	/* (non-Javadoc)
	 * @see br.com.talteno.service.SerieMgr#findSeries(org.helianto.core.filter.Filter)
	 */
	public List<JNFeSerie> findSeries(Filter filter) {
		// A null list is passed back as is and only skips the debug count.
		List<JNFeSerie> serieList = serieDao.find(filter);
		if (serieList!=null) {
			logger.debug("Encontrados {} registros de série.", serieList.size());
		}
		return serieList;
	}
	
	/* (non-Javadoc)
	 * @see br.com.talteno.service.SerieMgr#storeSerie(br.com.talteno.core.JNFeSerie)
	 */
	public JNFeSerie storeSerie(JNFeSerie serie) {
		serieDao.saveOrUpdate(serie);
		// Returns the argument itself, not an instance obtained from the DAO.
		return serie;
	}

	/**
	 * FilterDao.
	 * 
	 * @param serieDao
	 */
	@Resource(name="serieDao")
	public void setSerieDao(FilterDao<JNFeSerie> serieDao) {
		this.serieDao = serieDao;
	}
	private FilterDao<JNFeSerie> serieDao;

	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(JNFeSerie.class);
	
}

package br.com.talteno.service;

import br.com.talteno.core.JNFeSerie;

import java.util.List;

import org.helianto.core.filter.Filter;

/**
 * Mantém a série.
 * 
 */
public interface SerieMgr {

	/**
	 * Recupera série pelo ID.
	 * 
	 * @param id
	 */
	public JNFeSerie findSerie(int id);
	
	/**
	 * Recupera uma lista de séries pelo filtro.
	 * 
	 * @param filter
	 */
	public List<JNFeSerie> findSeries(Filter filter);
	
	/**
	 * Atualiza ou inclui a série.
	 * 
	 * @param serie
	 */
	public JNFeSerie storeSerie(JNFeSerie serie);
	
}

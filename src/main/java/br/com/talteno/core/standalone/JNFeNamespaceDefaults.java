/*
 * Holds state shared between installers: the installed emitente, web services keyed by sigla, and
 * series keyed by model plus number. Both maps start empty, and adding an entry under an existing
 * key replaces it and returns the previous value.
 */
package br.com.talteno.core.standalone;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.ServicoWeb;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.helianto.core.standalone.NamespaceDefaults;

/**
 * Default wrapper for a jNFe namespace installation cache.
 */
public class JNFeNamespaceDefaults extends NamespaceDefaults {
	
	private Emitente emitente;
	
	/**
	 * Keys come from ServicoWeb.getServicoSigla(), so getServicoNFe expects that same value.
	 */
	private Map<String, ServicoWeb> servicoNFeMap = new HashMap<String, ServicoWeb>();
	
	private Map<String, JNFeSerie> serieMap = new HashMap<String, JNFeSerie>();
	
	public Emitente getEmitente() {
		return emitente;
	}
	public void setEmitente(Emitente emitente) {
		this.emitente = emitente;
	}
	
	public Map<String, ServicoWeb> getServicoNFeMap() {
		return servicoNFeMap;
	}
	public void setServicoNFeMap(Map<String, ServicoWeb> servicoNFeMap) {
		this.servicoNFeMap = servicoNFeMap;
	}
	public ServicoWeb getServicoNFe(String key) {
		return getServicoNFeMap().get(key);
	}
	public ServicoWeb addServicoNFe(ServicoWeb servicoNFe) {
		return getServicoNFeMap().put(servicoNFe.getServicoSigla(), servicoNFe);
	}

	public Map<String, JNFeSerie> getSerieMap() {
		return serieMap;
	}
	public void setSerieMap(Map<String, JNFeSerie> serieMap) {
		this.serieMap = serieMap;
	}
	public JNFeSerie getSerie(String serieModelo) {
		return getSerieMap().get(serieModelo);
	}
	/**
	 * For example model "M" with number 7 gives key "M007". Numbers of 1000 or more yield four
	 * digits, and getSerie expects this combined key despite its parameter name.
	 */
	public JNFeSerie addSerie(JNFeSerie serie) {
		String chave = new StringBuilder(serie.getSerieModelo())
				.append(new DecimalFormat("000").format(serie.getSerieNumero()))
				.toString();
		return getSerieMap().put(chave, serie);
	}
	
}

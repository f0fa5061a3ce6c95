/*
 * Customizer contract for an NFe series, exposing its emitente and series type.
 */
package br.com.talteno.core;

import br.com.talteno.base.TpSerie;

import org.helianto.document.Customizer;

/**
 * CONFIGURA SERIE PARA NFE
 */
public interface NFeSerie
	extends Customizer {

	Emitente getEmitente();
	
	TpSerie getTpSerie();
	
}

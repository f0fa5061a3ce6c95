/*
 * Embeddable holder for the ICMS substitution base and value for the destination state, kept as
 * strings.
 */
package br.com.talteno.core;

import javax.persistence.Embeddable;

@Embeddable
public class ICMSInter {
	
    /** 
     * Valor da BC do ICMS Sub. para a UF de destino.
     */
    private String vBCICMSSTDest;

    /** 
     * Valor do ICMS Sub. para a UF de destino.
     */
	private String vICMSSTDest;
	
}

/*
 * Embeddable holder for the CIDE base, rate and value, all kept as strings.
 */
package br.com.talteno.core;

import javax.persistence.Embeddable;

@Embeddable
public class CIDE {

    /** 
     * Base de cálculo da CIDE. 
     */
    private String qBCprod;

    /** 
     * Alíquota da CIDE. 
     */
    private String vAliqProd;

    /** 
     * Valor da CIDE. 
     */
	private String vCIDE;
	
}

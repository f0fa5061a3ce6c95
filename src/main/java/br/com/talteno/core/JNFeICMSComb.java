/*
 * Embeddable group of four private string fields with no accessors.
 */
package br.com.talteno.core;

import javax.persistence.Embeddable;

@Embeddable
public class JNFeICMSComb {
	private String vBCICMS;
	private String vICMS;
	private String vBCICMSST;
	private String vICMSST;
}

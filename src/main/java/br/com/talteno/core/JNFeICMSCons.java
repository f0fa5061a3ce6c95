/*
 * Embeddable group of three private string fields with no accessors.
 */
package br.com.talteno.core;

import javax.persistence.Embeddable;

@Embeddable
public class JNFeICMSCons {
	private String vBCICMSSTCons;
	private String vICMSSTCons;
	private String UFcons;
}

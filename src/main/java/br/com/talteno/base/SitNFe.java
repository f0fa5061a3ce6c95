/*
 * Situação da NF-e no sistema, project-defined chars kept in JNFe.sitNFe.
 */
package br.com.talteno.base;

/**
 * Situação da NF-e.
 */
public enum SitNFe {

	NAO_ENVIADA('N'),
	AUTORIZADA('A'),
	CANCELADA('C'),
	DENEGADA('D'),
	REJEITADA('R');

	private final char value;

	private SitNFe(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

/*
 * Processo de emissão (procEmi da NF-e), persisted by name; getValue is the layout code.
 */
package br.com.talteno.base;

/**
 * Processo de emissão da NF-e.
 */
public enum ProcEmi {

	APLICATIVO_CONTRIB('0'),
	AVULSA_FISCO('1'),
	AVULSA_SITE_FISCO('2'),
	APLICATIVO_FISCO('3');

	private final char value;

	private ProcEmi(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

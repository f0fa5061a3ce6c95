/*
 * Ambiente de emissão (tpAmb da NF-e), persisted by name; getValue is the layout code.
 */
package br.com.talteno.base;

/**
 * Identificação do ambiente.
 */
public enum TpAmb {

	PRODUCAO('1'),
	HOMOLOGACAO('2');

	private final char value;

	private TpAmb(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

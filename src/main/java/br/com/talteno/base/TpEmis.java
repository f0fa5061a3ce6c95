/*
 * Forma de emissão (tpEmis da NF-e).
 */
package br.com.talteno.base;

/**
 * Forma de emissão da NF-e.
 */
public enum TpEmis {

	NORMAL('1'),
	CONTINGENCIA_FS('2'),
	CONTINGENCIA_SCAN('3'),
	CONTINGENCIA_DPEC('4'),
	CONTINGENCIA_FSDA('5');

	private final char value;

	private TpEmis(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

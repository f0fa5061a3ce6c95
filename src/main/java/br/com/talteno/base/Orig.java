/*
 * Origem da mercadoria (orig da NF-e), kept as the agreement's procurement option.
 */
package br.com.talteno.base;

/**
 * Origem da mercadoria.
 */
public enum Orig {

	NACIONAL('0'),
	ESTRANGEIRA_IMPDIR('1'),
	ESTRANGEIRA_ADQINT('2');

	private final char value;

	private Orig(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

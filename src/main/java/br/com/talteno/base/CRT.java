/*
 * Código de regime tributário do emitente (CRT da NF-e).
 */
package br.com.talteno.base;

/**
 * Regime tributário.
 */
public enum CRT {

	SIMPLES_NACIONAL('1'),
	SIMPLES_EXCESSO('2'),
	NORMAL('3');

	private final char value;

	private CRT(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

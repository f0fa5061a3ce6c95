/*
 * Formato de impressão do DANFE (tpImp da NF-e).
 */
package br.com.talteno.base;

/**
 * Formato de impressão.
 */
public enum TpImp {

	RETRATO('1'),
	PAISAGEM('2');

	private final char value;

	private TpImp(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

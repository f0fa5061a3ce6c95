/*
 * Finalidade de emissão (finNFe da NF-e).
 */
package br.com.talteno.base;

/**
 * Finalidade da NF-e.
 */
public enum FinNFe {

	NORMAL('1'),
	COMPLEMENTAR('2'),
	AJUSTE('3');

	private final char value;

	private FinNFe(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

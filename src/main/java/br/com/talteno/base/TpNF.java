/*
 * Tipo da operação (tpNF da NF-e): entrada ou saída.
 */
package br.com.talteno.base;

/**
 * Tipo do documento fiscal.
 */
public enum TpNF {

	ENTRADA('0'),
	SAIDA('1');

	private final char value;

	private TpNF(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

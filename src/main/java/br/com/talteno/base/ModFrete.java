/*
 * Modalidade do frete (modFrete da NF-e).
 */
package br.com.talteno.base;

/**
 * Modalidade do frete.
 */
public enum ModFrete {

	EMITENTE('0'),
	DESTINATARIO('1'),
	TERCEIROS('2'),
	SEM_FRETE('9');

	private final char value;

	private ModFrete(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

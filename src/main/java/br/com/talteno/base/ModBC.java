/*
 * Modalidade de determinação da BC do ICMS (modBC da NF-e).
 */
package br.com.talteno.base;

/**
 * Modalidade da base de cálculo do ICMS.
 */
public enum ModBC {

	MARGEM('0'),
	PAUTA('1'),
	PRECO_TABELADO('2'),
	VALOR_OPERACAO('3');

	private final char value;

	private ModBC(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

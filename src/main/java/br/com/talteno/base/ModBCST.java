/*
 * Modalidade de determinação da BC do ICMS ST (modBCST da NF-e).
 */
package br.com.talteno.base;

/**
 * Modalidade da base de cálculo do ICMS ST.
 */
public enum ModBCST {

	PRECO_TABELADO('0'),
	LISTA_NEGATIVA('1'),
	LISTA_POSITIVA('2'),
	LISTA_NEUTRA('3'),
	MARGEM('4'),
	PAUTA('5');

	private final char value;

	private ModBCST(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

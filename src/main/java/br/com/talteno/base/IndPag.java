/*
 * Indicador da forma de pagamento (indPag da NF-e).
 */
package br.com.talteno.base;

/**
 * Forma de pagamento.
 */
public enum IndPag {

	PGTO_A_VISTA('0'),
	PGTO_A_PRAZO('1'),
	OUTROS('2');

	private final char value;

	private IndPag(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

/*
 * Tipo do item da NF-e, project-defined: a product takes the ICMS group, a service the ISSQN group.
 */
package br.com.talteno.base;

/**
 * Tipo do detalhe.
 */
public enum TpDet {

	PRODUTO('P'),
	SERVICO('S');

	private final char value;

	private TpDet(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

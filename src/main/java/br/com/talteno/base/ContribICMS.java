/*
 * Situação do parceiro perante o ICMS, project-defined, kept as the partner's tax class.
 */
package br.com.talteno.base;

/**
 * Contribuinte do ICMS.
 */
public enum ContribICMS {

	ICMS('1'),
	ISENTO('2'),
	NAO_CONTRIBUINTE('9');

	private final char value;

	private ContribICMS(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

/*
 * Motivo da desoneração do ICMS (motDesICMS da NF-e); NA is a blank, which the adapters skip.
 */
package br.com.talteno.base;

/**
 * Motivo da desoneração do ICMS.
 */
public enum MotDesICMS {

	NA(' '),
	TAXI('1'),
	DEFICIENTE_FISICO('2'),
	PRODUTOR_AGROPECUARIO('3'),
	FROTISTA_LOCADORA('4'),
	DIPLOMATICO_CONSULAR('5'),
	AMAZONIA_LIVRE_COMERCIO('6'),
	SUFRAMA('7'),
	OUTROS('9');

	private final char value;

	private MotDesICMS(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

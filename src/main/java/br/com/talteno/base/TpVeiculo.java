/*
 * Tipo de veículo de transporte, project-defined: the towing vehicle or a trailer.
 */
package br.com.talteno.base;

/**
 * Tipo de veículo.
 */
public enum TpVeiculo {

	VEICULO('V'),
	REBOQUE('R');

	private final char value;

	private TpVeiculo(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

}

/*
 * Indicador de composição do total da NF-e (indTot): whether the item value enters vProd.
 */
package br.com.talteno.base;

/**
 * Indica se o valor do item compõe o total da NF-e.
 */
public enum IndTot {

	NAO_SOMA(0),
	SOMA(1);

	private final int value;

	private IndTot(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}

/*
 * Modelo do documento fiscal (mod). Constants are named "_" plus the code, which is looked up
 * from configuration that way; toString gives the bare code.
 */
package br.com.talteno.base;

/**
 * Modelo do documento fiscal.
 */
public enum ModeloNFe {

	_01,
	_55;

	@Override
	public String toString() {
		return name().substring(1);
	}

}

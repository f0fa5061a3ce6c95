/*
 * CST do IPI. getValue is the code written into <CST>; getGroup the suffix of the "IPI" element:
 * Trib for taxed codes, NT (isento) for the others, which carry no base, rate or value.
 */
package br.com.talteno.base;

/**
 * Código de situação tributária do IPI.
 */
public enum CST_IPI {

	IPI_00("Trib"), IPI_49("Trib"), IPI_50("Trib"), IPI_99("Trib"),
	IPI_01("NT"), IPI_02("NT"), IPI_03("NT"), IPI_04("NT"), IPI_05("NT"),
	IPI_51("NT"), IPI_52("NT"), IPI_53("NT"), IPI_54("NT"), IPI_55("NT");

	private final String group;

	private CST_IPI(String group) {
		this.group = group;
	}

	public String getValue() {
		return name().substring(4);
	}

	public String getGroup() {
		return group;
	}

	/**
	 * Verdadeiro quando não há base, alíquota nem valor a informar.
	 */
	public boolean isIsento() {
		return group.equals("NT");
	}

}

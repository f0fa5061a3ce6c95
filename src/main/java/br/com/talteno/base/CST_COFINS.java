/*
 * CST do COFINS. getValue is the code written into <CST>; getGroup the suffix of the
 * "COFINS" element (Aliq, Qtde, NT, Outr), and isRequiredTag tells which values that element
 * carries.
 */
package br.com.talteno.base;

/**
 * Código de situação tributária do COFINS.
 */
public enum CST_COFINS {

	COFINS_01("Aliq"), COFINS_02("Aliq"), COFINS_03("Qtde"),
	COFINS_04("NT"), COFINS_05("NT"), COFINS_06("NT"), COFINS_07("NT"), COFINS_08("NT"), COFINS_09("NT"),
	COFINS_49("Outr"), COFINS_50("Outr"), COFINS_51("Outr"), COFINS_52("Outr"), COFINS_53("Outr"),
	COFINS_54("Outr"), COFINS_55("Outr"), COFINS_56("Outr"), COFINS_60("Outr"), COFINS_61("Outr"),
	COFINS_62("Outr"), COFINS_63("Outr"), COFINS_64("Outr"), COFINS_65("Outr"), COFINS_66("Outr"),
	COFINS_67("Outr"), COFINS_70("Outr"), COFINS_71("Outr"), COFINS_72("Outr"), COFINS_73("Outr"),
	COFINS_74("Outr"), COFINS_75("Outr"), COFINS_98("Outr"), COFINS_99("Outr");

	private final String group;

	private CST_COFINS(String group) {
		this.group = group;
	}

	public String getValue() {
		return name().substring(7);
	}

	public String getGroup() {
		return group;
	}

	/**
	 * Verdadeiro se a tag é informada no grupo: base e alíquota em Aliq e Outr, quantidade e
	 * valor por unidade em Qtde, nenhuma em NT.
	 */
	public boolean isRequiredTag(String tag) {
		if (group.equals("Qtde")) {
			return tag.equals("qBCProd") || tag.equals("vAliqProd") || tag.equals("vCOFINS");
		}
		return !group.equals("NT") && (tag.equals("vBC") || tag.equals("pCOFINS") || tag.equals("vCOFINS"));
	}

}

/*
 * CST do PIS. getValue is the code written into <CST>; getGroup the suffix of the "PIS" element
 * (Aliq, Qtde, NT, Outr), and isRequiredTag tells which values that element carries.
 */
package br.com.talteno.base;

/**
 * Código de situação tributária do PIS.
 */
public enum CST_PIS {

	PIS_01("Aliq"), PIS_02("Aliq"), PIS_03("Qtde"),
	PIS_04("NT"), PIS_05("NT"), PIS_06("NT"), PIS_07("NT"), PIS_08("NT"), PIS_09("NT"),
	PIS_49("Outr"), PIS_50("Outr"), PIS_51("Outr"), PIS_52("Outr"), PIS_53("Outr"), PIS_54("Outr"),
	PIS_55("Outr"), PIS_56("Outr"), PIS_60("Outr"), PIS_61("Outr"), PIS_62("Outr"), PIS_63("Outr"),
	PIS_64("Outr"), PIS_65("Outr"), PIS_66("Outr"), PIS_67("Outr"), PIS_70("Outr"), PIS_71("Outr"),
	PIS_72("Outr"), PIS_73("Outr"), PIS_74("Outr"), PIS_75("Outr"), PIS_98("Outr"), PIS_99("Outr");

	private final String group;

	private CST_PIS(String group) {
		this.group = group;
	}

	public String getValue() {
		return name().substring(4);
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
			return tag.equals("qBCProd") || tag.equals("vAliqProd") || tag.equals("vPIS");
		}
		return !group.equals("NT") && (tag.equals("vBC") || tag.equals("pPIS") || tag.equals("vPIS"));
	}

}

/*
 * Grupos de tributação do ICMS of the NF-e layout (ICMS00 ... ICMS90, ICMSSN101 ... ICMSSN900):
 * getGroup is the suffix of the element name and isRequiredTag tells which children the group
 * carries. The substitution block (modBCST ... vICMSST) is added to the groups marked st.
 */
package br.com.talteno.base;

import java.util.Arrays;
import java.util.List;

/**
 * Grupo do CST/CSOSN do ICMS.
 */
public enum CSTGrupo {

	G00("00", false, "modBC vBC pICMS vICMS"),
	G10("10", true, "modBC vBC pICMS vICMS"),
	G20("20", false, "modBC pRedBC vBC pICMS vICMS"),
	G30("30", true, ""),
	G40("40", false, "vICMS motDesICMS"),
	G51("51", false, "modBC pRedBC vBC pICMS vICMS"),
	G60("60", false, "vBCSTRet vICMSSTRet"),
	G70("70", true, "modBC pRedBC vBC pICMS vICMS"),
	G90("90", true, "modBC pRedBC vBC pICMS vICMS"),
	SN101("SN101", false, "pCredSN vCredICMSSN"),
	SN102("SN102", false, ""),
	SN201("SN201", true, "pCredSN vCredICMSSN"),
	SN202("SN202", true, ""),
	SN500("SN500", false, "vBCSTRet vICMSSTRet"),
	SN900("SN900", true, "modBC pRedBC vBC pICMS vICMS pCredSN vCredICMSSN");

	/** Tags da substituição tributária. */
	private static final String ST = " modBCST pMVAST pRedBCST vBCST pICMSST vICMSST";

	private final String group;
	private final List<String> tags;

	private CSTGrupo(String group, boolean st, String tags) {
		this.group = group;
		this.tags = Arrays.asList((tags + (st ? ST : "")).trim().split(" "));
	}

	/**
	 * Sufixo do elemento "ICMS" do grupo.
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * Verdadeiro se a tag faz parte do grupo.
	 */
	public boolean isRequiredTag(String tag) {
		return tags.contains(tag);
	}

}

/*
 * CST do ICMS (two digits) and CSOSN of the Simples Nacional (three digits). Constants are "_"
 * plus the code, persisted by name in a 10-character column; toString gives the code written
 * into <CST> or <CSOSN>.
 */
package br.com.talteno.base;

/**
 * Código de situação tributária do ICMS.
 */
public enum C_ICMS {

	_00(CSTGrupo.G00),
	_10(CSTGrupo.G10),
	_20(CSTGrupo.G20),
	_30(CSTGrupo.G30),
	_40(CSTGrupo.G40),
	_41(CSTGrupo.G40),
	_50(CSTGrupo.G40),
	_51(CSTGrupo.G51),
	_60(CSTGrupo.G60),
	_70(CSTGrupo.G70),
	_90(CSTGrupo.G90),
	_101(CSTGrupo.SN101),
	_102(CSTGrupo.SN102),
	_103(CSTGrupo.SN102),
	_201(CSTGrupo.SN201),
	_202(CSTGrupo.SN202),
	_203(CSTGrupo.SN202),
	_300(CSTGrupo.SN102),
	_400(CSTGrupo.SN102),
	_500(CSTGrupo.SN500),
	_900(CSTGrupo.SN900);

	private final CSTGrupo cstGrupo;

	private C_ICMS(CSTGrupo cstGrupo) {
		this.cstGrupo = cstGrupo;
	}

	public CSTGrupo getCstGrupo() {
		return cstGrupo;
	}

	/**
	 * Verdadeiro se a tag faz parte do grupo do código.
	 */
	public boolean isRequiredTag(String tag) {
		return cstGrupo.isRequiredTag(tag);
	}

	/**
	 * Verdadeiro quando o grupo tem substituição tributária.
	 */
	public boolean isST() {
		return cstGrupo.isRequiredTag("modBCST");
	}

	/**
	 * Verdadeiro para os CSOSN (três dígitos) do Simples Nacional.
	 */
	public boolean isSimplesNacional() {
		return name().length()==4;
	}

	@Override
	public String toString() {
		return name().substring(1);
	}

}

/*
 * Adds fuel fields to a line item: ANP product code, CODIF registration, quantity at ambient
 * temperature and a CIDE reference. The quantity is kept as a string, and defaults and equality
 * come from JNFeDetalhe.
 */
package br.com.talteno.core;

/**
 * Detalhes de combustíveis.
 *<li>
 * <l2><l3 field="L"><c field="cProdANP">Código de produto da ANP</c></l3>
 * <l3 field="L1"><c field="CODIF">Codigo de autorização / registro do CODIF</c></l3>
 * <l3 field="L2"><c field="qTemp">Quantidade de combustível faturada à temperatura ambiente.</c></l3>
 * <l3><c field="L105"><g><a ref="cIDE" /></g></c></l3>
 * </l2>
 * </li>
 * 
 */
public class JNFeDetalheComb extends JNFeDetalhe {

	private static final long serialVersionUID = 1L;

	private String cProdANP;
	private String CODIF;
	private String qTemp;
	private CIDE cIDE;
	
}

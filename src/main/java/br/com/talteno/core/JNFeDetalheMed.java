/*
 * Adds pharmaceutical batch fields to a line item: batch number, manufacture and expiry dates and
 * maximum consumer price. All are strings, so dates and price keep whatever format the caller
 * gives, and defaults and equality by NF-e and item number come from JNFeDetalhe.
 */
package br.com.talteno.core;

/**
 * Detalhes de medicamentos.<br>
 * Grupo detalhado de produtos e serviços da NF-e
 * 
 * <li>
 * <l2>
 * <l3><c field="J"><g ref="med" minOccurs="0" maxOccurs="500"/></c></l3>
 * </l2>
 * </li>
 * 
 * Detalhamento de medicamentos e de matérias-primas farmacêuticas
 * 
 * <li>
 * <l2>
 * <l3 field="J"><c field="nLote">Número do lote de medicamentos ou de matérias-primas farmacêuticas</c></l3>
 * <l3 field="K"><c field="dFab">Data de fabricação</c></l3>
 * <l3 field="L"><c field="dVal">Data de validade</c></l3>
 * <l3 field="M"><c field="vPMC">Preço máximo consumidor</c></l3> 
 * </l2>
 * </li>
 */
public class JNFeDetalheMed extends JNFeDetalhe {

	private static final long serialVersionUID = 1L;

	private String nLote;
	private String dFab;
	private String dVal;
	private String vPMC;
	
}

/*
 * Adds firearm fields to a line item: weapon type, weapon serial, barrel serial and full
 * description, all held as strings. Creation goes through the implicit no-arg constructor, so item
 * defaults, identity and equality come from JNFeDetalhe.
 */
package br.com.talteno.core;

/**
 * Detalhes de armas.
 * <li>
 * <l2>
 * <l3 field="C"><c field="tpArma">Indicador do tipo de arma de fogo.
 * 0-Uso permitido;
 * 1-Uso restrito.
 * </c></l3>
 * <l3 field="D"><c field="nSerie">Número de série da arma</c></l3>
 * <l3 field="E"><c field="nCano">Número de série do cano</c></l3>
 * <l3 field="F"><c field="descr">Descrição completa da arma, compreendendo:
 * calibre, marca, capacidade, tipo de funcionamento, comprimento e demais elementos que permitam a sua perfeita identificação.</c></l3>
 * </l2>
 * </li>
 * 
 */
public class JNFeDetalheArma extends JNFeDetalhe {

	private static final long serialVersionUID = 1L;

	private String tpArma;
	private String nSerie;
	private String nCano;
	private String descr;
	
}

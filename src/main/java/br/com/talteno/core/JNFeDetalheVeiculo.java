/*
 * Extends a line item with the vehicle group: operation type, chassis, colour, engine and weight
 * data, registration, model years, paint, type, species, VIN condition, vehicle condition and
 * brand-model code. Every field is a String, so codes from the tables above and numeric measures
 * are kept as given, with no parsing or range checking. Only the implicit no-arg constructor
 * exists, so each instance starts with JNFeDetalhe's defaults (counted in the total, product type,
 * zero quantity) and receives its NF-e and item number through inherited setters.
 */
package br.com.talteno.core;

/**
 * Detalhes de veículos.
 * 
 * <li>
 * <l2>
 * <l3><c field="I"><g ref="veicProd" minOccurs="0" maxOccurs="500" /></c></l3>
 * </l2>
 * </li>
 * 
 * Grupo a ser informado para a comercialização de veículos
 *
 * <li>
 * <l2>
 * <l3 field="A"><c field="tpOp">Tipo da operação:
 * 1 - Venda concessionária
 * 2 - Faturamento direto
 * 3 - Venda direta
 * 4 - Venda da concessionária para o consórcio
 * 5 - Devolução de veículos do consórcio.</c></l3>
 * <l3 field="B"><c field="chassi">Chassi do veículo</c></l3>
 * <l3 field="C"><c field="cCor">Cor</c></l3>
 * <l3 field="D"><c field="xCor">Descrição da cor</c></l3>
 * <l3 field="E"><c field="pot">Potência máxima do motor do veículo, em cavalo vapor (CV)</c></l3>
 * <l3 field="F"><c field="CM3">Cilindradas</c></l3>
 * <l3 field="G"><c field="pesoL">Peso líquido</c></l3>
 * <l3 field="H"><c field="pesoB">Peso bruto</c></l3>
 * <l3 field="I"><c field="nSerie">Serial (série)</c></l3>
 * <l3 field="J"><c field="tpComb">Tipo de combustível</c></l3>
 * <l3 field="K"><c field="nMotor">Número de Motor</c></l3>
 * <l3 field="L56"><c field="CMKG">Capacidade máxima de tração (tonelada)</c></l3>
 * <l3 field="M"><c field="dist">Distância entre eixos (milímetro)</c></l3>
 * <l3 field="N"><c field="RENAVAM">RENAVAM</c></l3>
 * <l3 field="N01"><c field="anoMod">Ano modelo de fabricação</c></l3>
 * <l3 field="N02"><c field="anoFab">Ano de fabricação</c></l3>
 * <l3 field="N03"><c field="tpPint">Tipo de pintura</c></l3>
 * <l3 field="N04"><c field="tpVeic">Tipo de veículo</c></l3>
 * <l3 field="N05"><c field="espVeic">Espécie de veículo</c></l3>
 * <l3 field="N06"><c field="VIN">Condição do VIN</c></l3>
 * <l3 field="N07"><c field="condVeic">Condição do veículo
 * R-Veículo Reformado;
 * 0-Normal.</c></l3>
 * <l3 field="N08"><c field="cMod">Código Marca Modelo</c></l3>
 * </l2>
 * </li>
 * 
 * Tabela - Tipo de operação com veículos<br>
 * 01 – Venda concessionária<br>
 * 02 – Faturamento direto<br>
 * 03 – Venda direta<br>
 * 04 – Venda da concessionária para o consórcio<br>
 * 05 – Devolução de veículos do consórcio<br>
 *  
 * Tabela - Tipo de combustível<br>
 * 01 – Álcool<br>
 * 02 – Gasolina<br>
 * 03 – Diesel<br>
 * 04 – Gasogênio<br>
 * 05 – Gás Metano<br>
 * 06 – Gasolina/Álcool/Eletricidade<br>
 * 07 - Gasolina/Eletricidade<br>
 * 08 – Álcool/Eletricidade<br>
 * 09 - Gasolina/Álcool/Gás Natural<br> 
 * 10 - Gasolina/Gás Natural<br>
 * 11 - Álcool/Gás Natural<br>
 * 12 - Gasolina/Álcool/Gás Natural Veícular (GNV)<br>
 * 13 - Gasolina/GNV<br>
 * 14- Álcool/GNV<br>
 * 15- Diesel /GNV<br>
 * 16- Gasolina /Álcool /Gás Natural Combustível (GNC)<br>
 * 17- Gasolina/GNC<br>
 * 18- Álcool/GNC<br>
 * 19- Diesel /GNC<br>
 * 20- Gasolina /Álcool /Gás Natural Líquido (GNL)<br>
 * 21- Gasolina/GNL<br>
 * 22- Álcool/GNL<br>
 * 23- Diesel /GNL<br>
 * 24 à 29 – Uso futuro<br>
 * 30 - Elétrico/Fonte Interna<br>
 * 31 - Elétrico/Fonte Externa<br>
 * 32 - Gasolina/Gasolina<br>
 * 33 - Gasolina/Gás Natural<br>
 * 34 - Diesel /Gás Natural<br>
 * 35 - Gasolina/Gás Natural Combustível (GNC)<br>
 * 36 - Diesel /Gás Natural Combustível - GNC<br> 
 * 
 * Tabela - Tipo de pintura
 *  S – Sólida M – Metálica P  – Perolizada L - Só裈o:<br>
 * 
 * Tabela - Espécie de veículo<br>
 * 1 – Passageiro<br>
 * 2 – Carga<br>
 * 3 – Misto<br>
 * 4 – Corrida<br>
 * 5 – Turismo 6 – Especial<br>
 * 7 – Coleção <br>
 * 
 * 
 * Tabelas - Condição VIN (Vehicle Identification Number)<br>
 * V – Veículo sem VIN (Chassi) fornecido pelo Fabricante, montadora ou consolidador<br> 
 * E – Veículo com VIN (Chassi) ÚNICO obtido através de meios alternativos<br>
 * C – Chassi/VINs comuns<br>
 * O – Outros<br>
 * 
 * 
 * Tabela – Tipo de veículo<br>
 * 1 – Bicicleta<br>
 * 3 – Ciclo motor<br>
 * 4 – Motoneta<br> 
 * 5 – Ciclomotor<br>
 * 6 – Motocicleta<br>
 * 7 – Triciclo<br>
 * 8 – Automóvel<br>
 * 9 – Microônibus<br>
 * 10 – Ônibus<br>
 * 11 – Bonde<br>
 * 12 – Reboque<br>
 * 13 – Semi reboque<br>
 * 14 – Caminhão<br> 
 * 15 – Caminhoneta<br>
 * 16 – Caminhonete<br>
 * 17 – Camioneta<br>
 * 18 – Utilitário<br>
 * 19 – Motor casa<br>
 * 20 – Quadriciclo<br>

 * 
 * 
 *
 */
public class JNFeDetalheVeiculo extends JNFeDetalhe {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the operation code as text; the tables above show it both with and without a leading
	 * zero, and this field keeps whichever form is given.
	 */
	private String tpOp;
	private String chassi;
	private String cCor;
	private String xCor;
	/**
	 * Power, displacement and both weights are numeric in meaning but held as text, so units and
	 * decimal separators are whatever the caller supplies, and no arithmetic is done on them here.
	 */
	private String pot;
	private String CM3;
	private String pesoL;
	private String pesoB;
	/**
	 * Separate from the weapon serial in JNFeDetalheArma; the two subclasses share no field.
	 */
	private String nSerie;
	/**
	 * Fuel type code from the fuel table, kept as text so two-digit codes such as "01" keep their
	 * leading zero.
	 */
	private String tpComb;
	private String nMotor;
	private String CMKG;
	private String dist;
	private String RENAVAM;
	/**
	 * Both years are text, and nothing here relates the model year to the manufacture year.
	 */
	private String anoMod;
	private String anoFab;
	private String tpPint;
	private String tpVeic;
	private String espVeic;
	/**
	 * Holds the one-letter VIN condition code, not the identification number itself; the chassis
	 * number goes in chassi.
	 */
	private String VIN;
	private String condVeic;
	/**
	 * None of these fields take part in the inherited equals and hashCode, so two vehicle details
	 * with the same NF-e and item number are equal even when every vehicle field differs.
	 */
	private String cMod;
	
}

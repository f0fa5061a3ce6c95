/*
 * Read-only view mapping a partner Address onto the NF-e address fields. Every getter reads the
 * wrapped address on each call, so the address given to the constructor must not be null. Fields
 * without a source in Address return fixed values.
 */
package br.com.talteno.core;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.helianto.partner.Address;

/**
 * Endereço de empresa e de entrega/retirada.
 * 
 */
@Embeddable
public class Ender
	implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	private Address address;
	
	/** Address constructor. */
	public Ender(Address address) {
		super();
		this.address = address;
	}

	/* persistence */
	
	/** 
	 * Logradouro.
	 */
	@Transient
	public String getLogradouro() {
		return address.getAddress1();
	}

	/** 
	 * Numero.
	 */
	@Transient
	public String getNro() {
		return address.getAddressNumber();
	}

	/** 
	 * Complemento.
	 */
	@Transient
	public String getXCpl() {
		return address.getAddress2();
	}

	/** 
	 * Nome do bairro.
	 */
	@Transient
	public String getXBairro() {
		return address.getAddress2();
	}

	/** 
	 * Numero de identificacao do municipio.
	 */
	@Transient
	public String getCMun() {
		// Address has no source for this, so it is always empty.
		return "";
	}

	/** 
	 * Nome do municipio.
	 */
	@Transient
	public String getXMun() {
		return address.getCityName();
	}

	/** 
	 * Sigla UF.
	 */
	@Transient
	public String getUF() {
		// Needs a province on the address; the state abbreviation is that province's code.
		return address.getProvince().getProvinceCode();
	}

	/** 
	 * Codigo CEP.
	 */
	@Transient
	public String getCEP() {
		return address.getPostalCode();
	}

	/** 
	 * Codigo do Pais.
	 */
	@Transient
	public String getCPais() {
		// Fixed values: every address is reported with this country code and the name Brasil.
		return "1058";
	}

	/** 
	 * Nome do Pais.
	 */
	@Transient
	public String getXPais() {
		return "Brasil";
	}

	/** 
	 * Telefone.
	 */
	@Transient
	public String getFone() {
		return "";
	}

}

/*
 * Vehicle used in the transport of an NF-e: carrier, vehicle type, plate, the plate's state
 * (a Province) and the RNTC registration. Trailers (Reboque) share this table and are told apart
 * by a one-character type column; a vehicle is stored as "V".
 */
package br.com.talteno.core;

import br.com.talteno.base.TpVeiculo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.helianto.core.Province;
import org.helianto.partner.TransportPartner;

/**
 * Veículo.
 */
@Entity
@Table(name="jnfe_veiculo")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="type", discriminatorType=DiscriminatorType.CHAR)
@DiscriminatorValue("V")
public class Veiculo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private TransportPartner transportadora;

	private TpVeiculo tpVeiculo;

	private String placa;

	private Province province;

	private String rNTC;

	/**
	 * Empty constructor.
	 */
	public Veiculo() {
		setPlaca("");
		setRNTC("");
	}

	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Transportadora.
	 */
	@ManyToOne
	@JoinColumn(name="transportadoraId")
	public TransportPartner getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(TransportPartner transportadora) {
		this.transportadora = transportadora;
	}

	/**
	 * Tipo de veículo.
	 */
	@Enumerated(EnumType.STRING)
	@Column(length=20)
	public TpVeiculo getTpVeiculo() {
		return tpVeiculo;
	}

	public void setTpVeiculo(TpVeiculo tpVeiculo) {
		this.tpVeiculo = tpVeiculo;
	}

	/**
	 * Placa.
	 */
	@Column(length=8)
	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	/**
	 * UF da placa.
	 */
	@ManyToOne
	@JoinColumn(name="provinceId")
	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	/**
	 * Registro Nacional de Transportador de Carga.
	 */
	@Column(length=20)
	public String getRNTC() {
		return rNTC;
	}

	public void setRNTC(String rNTC) {
		this.rNTC = rNTC;
	}

}

/*
 * Address record kept per operator, such as a postal code entry: the id and address fields of
 * AbstractAddress (lines, number, detail, postal code, city name and province) plus the operator.
 */
package br.com.talteno.core;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.helianto.core.Operator;
import org.helianto.core.base.AbstractAddress;

/**
 * Dados de endereço.
 */
@Entity
@Table(name="jnfe_addressData")
public class AddressData extends AbstractAddress {

	private static final long serialVersionUID = 1L;

	private Operator operator;

	/**
	 * Empty constructor.
	 */
	public AddressData() {
		super();
	}

	/**
	 * Operator.
	 */
	@ManyToOne
	@JoinColumn(name="operatorId")
	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

}

/*
 * Group of the service list, kept per operator and unique on operator and code. Groups and their
 * items (ItemServico, type "I") share one table and are told apart by a one-character type
 * column; a group is stored as "G". Equality rests on operator and code.
 */
package br.com.talteno.core;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.helianto.core.Operator;

/**
 * Grupo de serviços.
 */
@Entity
@Table(name="jnfe_servico",
	uniqueConstraints={@UniqueConstraint(columnNames={"operatorId", "servicoCodigo"})}
)
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="type", discriminatorType=DiscriminatorType.CHAR)
@DiscriminatorValue("G")
public class GrupoServico implements Serializable {

	private static final long serialVersionUID = 1L;

	// Generated key; equals and hashCode ignore it, so an unsaved group with id 0 can still equal
	// a stored one.
	private int id;

	// Together with servicoCodigo, this forms both the unique key of the table and the basis of
	// equals.
	private Operator operator;

	private String servicoCodigo;

	private String servicoNome;

	/**
	 * Empty constructor.
	 */
	protected GrupoServico() {
		// Code and name start as empty strings, so a group built without them prints '' in
		// toString rather than null.
		setServicoCodigo("");
		setServicoNome("");
	}

	/**
	 * Key constructor.
	 * 
	 * @param operator
	 * @param servicoCodigo
	 */
	public GrupoServico(Operator operator, String servicoCodigo) {
		// Chaining to this() sets the name to "" first; the full constructor then overwrites it.
		this();
		setOperator(operator);
		setServicoCodigo(servicoCodigo);
	}

	/**
	 * Full constructor.
	 * 
	 * @param operator
	 * @param servicoCodigo
	 * @param servicoNome
	 */
	public GrupoServico(Operator operator, String servicoCodigo, String servicoNome) {
		this(operator, servicoCodigo);
		setServicoNome(servicoNome);
	}

	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	/**
	 * Código do serviço.
	 */
	@Column(length=20)
	public String getServicoCodigo() {
		return servicoCodigo;
	}

	public void setServicoCodigo(String servicoCodigo) {
		this.servicoCodigo = servicoCodigo;
	}

	/**
	 * Nome do serviço.
	 */
	@Column(length=512)
	public String getServicoNome() {
		return servicoNome;
	}

	public void setServicoNome(String servicoNome) {
		this.servicoNome = servicoNome;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The hex part comes from hashCode, which depends only on the code, so two groups with the
		// same code print the same hex.
		buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
		buffer.append("servicoCodigo").append("='").append(getServicoCodigo()).append("' ");
		buffer.append("servicoNome").append("='").append(getServicoNome()).append("' ");
		buffer.append("]");
		return buffer.toString();
	}

	@Override
	public boolean equals(Object other) {
		if ( this == other ) return true;
		if ( other == null ) return false;
		// Any subclass instance passes this test, so it compares by the same two properties.
		if ( !(other instanceof GrupoServico) ) return false;
		GrupoServico castOther = (GrupoServico) other;
		// Each property matches when both sides are null (the == test) or when both are non-null
		// and equal; both properties must match.
		return ( (this.getOperator()==castOther.getOperator()) || ( this.getOperator()!=null && castOther.getOperator()!=null && this.getOperator().equals(castOther.getOperator()) ) )
				&& ( (this.getServicoCodigo()==castOther.getServicoCodigo()) || ( this.getServicoCodigo()!=null && castOther.getServicoCodigo()!=null && this.getServicoCodigo().equals(castOther.getServicoCodigo()) ) );
	}

	@Override
	public int hashCode() {
		// Only the code is hashed, which keeps equal objects' hashes equal. Groups of different
		// operators with the same code collide but stay unequal. A null code gives 37*17+0 = 629.
		int result = 17;
		result = 37 * result + ( getServicoCodigo() == null ? 0 : this.getServicoCodigo().hashCode() );
		return result;
	}

}

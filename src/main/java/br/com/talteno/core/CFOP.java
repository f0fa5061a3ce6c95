/*
 * Persisted lookup record for CFOP codes, kept per operator and unique on operator, code and
 * application. The code and name are the namespace base class's data code and data name, exposed
 * under CFOP names. Application, document type, priority, normative reference and detailed
 * description are its own columns. The constructors chain from defaults to operator to code and
 * application, each step running the previous one first.
 */
package br.com.talteno.core;

import br.com.talteno.base.TpNF;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.helianto.core.Operator;
import org.helianto.core.base.AbstractNamespaceData;

/**
 * CFOP.
 *
 */
@Entity
@Table(name = "jnfe_CFOP"
	, uniqueConstraints={
		@UniqueConstraint(
			columnNames={"operatorId","dataCode","aplic"})
		}
	)
public class CFOP 
	extends AbstractNamespaceData
{

	private static final long serialVersionUID = 1L;
	
	private String aplic;
	
	private char tpNF;
	
	private char prioridade;
	
	private String refNorm;
	
	private String cFOPDesc;
	
	/**
	 * Default constructor.
	 */
	public CFOP() {
		super();
		// Text fields start empty, document type as a blank and priority as the character '0', so
		// none is null on a new record.
		setAplic("");
		setTpNF(' ');
		setPrioridade('0');
		setRefNorm("");
		setCFOPDesc("");
	}
	
	/**
	 * Operator constructor.
	 */
	public CFOP(Operator operator) {
		this();
		setOperator(operator);
	}
	
	/**
	 * Full constructor.
	 * 
	 * @param operator
	 * @param cfopCod
	 * @param aplic
	 */
	public CFOP(Operator operator, String cfopCod, String aplic) {
		this(operator);
		setDataCode(cfopCod);
		setAplic(aplic);
	}

	/* persistence */

	/**
	 * CFOP code.
	 */
	@Transient
	public String getCFOPCod() {
		// Has no column of its own: it reads the inherited data code, which is also part of the
		// unique constraint.
		return super.getDataCode();
	}
	
	/**
	 * Application.
	 */
	@Column(length=03)
	public String getAplic() {
		return aplic;
	}

	/**
	 * Application.
	 */
	public void setAplic(String aplic) {
		this.aplic = aplic;
	}

	/**
	 * Document type.
	 */
	public char getTpNF() {
		return tpNF;
	}

	/**
	 * Document type.
	 */
	public void setTpNF(char tpNF) {
		this.tpNF = tpNF;
	}
	
    /**
     * Document type (enum-based).
     * 
     * @param tpNF
     */
    public void setTpNFAsEnum(TpNF tpNF) {
        // Keeps only the enum's char, so it reads back through getTpNF like a value set directly.
        this.tpNF = tpNF.getValue();
    }	

	/**
	 * Prioridade.
	 */
	public char getPrioridade() {
		return prioridade;
	}

	/**
	 * Prioridade.
	 */
	public void setPrioridade(char prioridade) {
		this.prioridade = prioridade;
	}

	/**
	 * CFOP name.
	 */
	@Transient
	public String getCFOPNome() {
		// Reads the inherited data name; nothing extra is stored.
		return super.getDataName();
	}

	/**
	 * Referência normativa.
	 */
	@Column(length=255)
	public String getRefNorm() {
		return refNorm;
	}

	/**
	 * Referência normativa.
	 */
	public void setRefNorm(String refNorm) {
		this.refNorm = refNorm;
	}

	/**
	 * CFOP detailed description.
	 */
	@Column(length=1024)
	public String getCFOPDesc() {
		return cFOPDesc;
	}

	/**
	 * CFOP detailed description.
	 */
	public void setCFOPDesc(String desc) {
		this.cFOPDesc = desc;
	}
	
	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object other) {
		if ( this == other ) return true;
		if ( other == null ) return false;
		if ( !(other instanceof CFOP) ) return false;
		CFOP castOther = (CFOP) other;		 
		// Equal when both code and application match, each compared null-tolerantly (two nulls
		// match). The operator is not compared, so records for different operators with the same
		// code and application are equal.
		return ( (this.getCFOPCod()==castOther.getCFOPCod()) || ( this.getCFOPCod()!=null && castOther.getCFOPCod()!=null && this.getCFOPCod().equals(castOther.getCFOPCod()) ) )
				&& ( (this.getAplic()==castOther.getAplic()) || ( this.getAplic()!=null && castOther.getAplic()!=null && this.getAplic().equals(castOther.getAplic()) ) );
	}
	
}

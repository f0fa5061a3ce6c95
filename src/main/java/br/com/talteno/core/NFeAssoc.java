/*
 * Links one JNFe to another as parent and child in table jnfe_NFeassoc, where a parent-child pair
 * may appear only once. Subclasses share this table and are told apart by a one-character type
 * column; this class itself is stored as "E". Each link also records a ModeloNFe, kept as its enum
 * name in column modelo.
 */
package br.com.talteno.core;

import br.com.talteno.base.ModeloNFe;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.helianto.core.base.AbstractAssociation;

/**
 * Cria relacionamento
 */
@Entity
@Table(
	name="jnfe_NFeassoc",
	uniqueConstraints = @UniqueConstraint(columnNames={"parentId", "childId"})
)
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="type", discriminatorType=DiscriminatorType.CHAR)
@DiscriminatorValue("E")
public class NFeAssoc
    extends AbstractAssociation<JNFe, JNFe> {

	private static final long serialVersionUID = 1L;
	
	private ModeloNFe mod;
    
    /**
     * Default constructor.
     */
    public NFeAssoc() {
        super();
    }
    
    /**
     * Peers constructor.
     * 
     * @param pai
     * @param associada
     */
    public NFeAssoc(JNFe pai, JNFe associada) {
        this();
        setParent(pai);
        setChild(associada);
    }

    /*
     * Getters e Setters
     */

    @Override
	@ManyToOne
	@JoinColumn(name="childId")
	public JNFe getChild() {
		// Overridden so the mapping binds the child to JNFe through column childId.
		return child;
	}

    @Override
    @ManyToOne
    @JoinColumn(name="parentId")	
	public JNFe getParent() {
		// Overridden so the mapping binds the parent to JNFe through column parentId.
		return parent;
	}

    @Transient
    public boolean isKeyEmpty() {
    	// The key counts as empty whenever no child is set, whatever the parent holds.
    	return getChild()==null;
    }

    @Transient
	public String getTag() {
		return "";
	}

	@Enumerated(EnumType.STRING)
	@Column(name="modelo")
	public ModeloNFe getMod() {
		return mod;
	}

	/**
	 *  Modelo.
	 * 
	 * @param modelo
	 */
	public void setMod(ModeloNFe modelo) {
		this.mod = modelo;
	}

}

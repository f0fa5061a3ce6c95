/*
 * Models a service item that belongs to a parent GrupoServico and is stored in the same hierarchy
 * under discriminator "I". Construction takes the operator from the parent group and then links
 * the parent, so the parent must be non-null.
 */
package br.com.talteno.core;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * Item do grupo de serviços.
 */
@Entity
@DiscriminatorValue("I")
public class ItemServico extends GrupoServico {

	private static final long serialVersionUID = 1L;

	private GrupoServico grupoServico;

	/**
	 * Empty constructor.
	 */
	ItemServico() {}
	
	/**
	 * Public constructor.
	 * 
	 * @param grupoServico
	 * @param servicoCodigo
	 */
	public ItemServico(GrupoServico grupoServico, String servicoCodigo) {
		// The parent's operator goes to the superclass constructor, which runs before the parent
		// link can be set.
		super(grupoServico.getOperator(), servicoCodigo);
		setGrupoServico(grupoServico);
	}

	/**
	 * Public constructor.
	 * 
	 * @param grupoServico
	 * @param servicoCodigo
	 * @param servicoNome
	 */
	public ItemServico(GrupoServico grupoServico, String servicoCodigo, String servicoNome) {
		this(grupoServico, servicoCodigo);
		setServicoNome(servicoNome);
	}
	
	/**
	 * @return the grupoServico
	 */
	@ManyToOne
	@JoinColumn(name="grupoServicoId")
	public GrupoServico getGrupoServico() {
		return grupoServico;
	}

	/**
	 * @param grupoServico the grupoServico to set
	 */
	public void setGrupoServico(GrupoServico grupoServico) {
		this.grupoServico = grupoServico;
	}
	
	/**
	 * Equals implementation.
	 *
	 * @param other
	 */
    public boolean equals(Object other) {
        // Rejects anything that is not an ItemServico, then defers to the inherited comparison;
        // the parent group link is not compared here.
        if ( !(other instanceof ItemServico) ) return false;
        return super.equals(other);
    }	
    
}

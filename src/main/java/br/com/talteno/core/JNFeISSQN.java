/*
 * Tax subtype stored under discriminator "6" that points to one ItemServico through column
 * itemServicoId. Because cascade is ALL, persisting, merging or removing this tax applies the same
 * operation to the linked ItemServico.
 */
package br.com.talteno.core;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.helianto.inventory.Tax;

/**
 * uma aliquota que a iss pode aplicar
 */

@Entity
@DiscriminatorValue("6")
public class JNFeISSQN 
	extends Tax {

	private static final long serialVersionUID = 1L;
	
	private ItemServico itemServico;
	
	@ManyToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="itemServicoId")
	public ItemServico getItemServico() {
		return itemServico;
	}
	public void setItemServico(ItemServico itemServico) {
		this.itemServico = itemServico;
	}
}

/*
 * Tax subtype stored under discriminator "6" that points to one ItemServico through column
 * itemServicoId. Persisting or merging this tax applies the same operation to the linked
 * ItemServico; removing it leaves the ItemServico, which other taxes share.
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
	
	@ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name="itemServicoId")
	public ItemServico getItemServico() {
		return itemServico;
	}
	public void setItemServico(ItemServico itemServico) {
		this.itemServico = itemServico;
	}
}

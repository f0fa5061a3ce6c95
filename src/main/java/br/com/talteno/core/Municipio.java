/*
 * City subtype stored under discriminator "M" whose parent Province serves as its UF. getCUf looks
 * up the province code as a UF constant name and returns that constant's code. It returns an empty
 * string when no parent is set. A code that names no constant makes valueOf throw
 * IllegalArgumentException.
 */
package br.com.talteno.core;

import br.com.talteno.base.UF;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

import org.helianto.core.City;
import org.helianto.core.Province;

/**
 * Municipio, subordinado a uma UF.
 */
@Entity
@DiscriminatorValue("M")
public class Municipio extends City {
	
	private static final long serialVersionUID = 1L;

	public Municipio(){
	}
	
	public Municipio(String cMun, String xMun, Province uf){
		super(cMun, xMun, uf);
	}

	@Transient
	public Province getUf(){
		return super.getParent();
	}

	public void setUf(Province uf){
		super.setParent(uf);
	}

	@Transient
	public String getCUf() {
		if(getUf()!=null){
			return UF.valueOf(getUf().getProvinceCode()).getCUF();
		}
		return "";
	}
	
}

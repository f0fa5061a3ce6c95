/*
 * Reply to a receipt query (retConsReciNFe), stored as a reply row of type "R". The receipt number
 * is kept in the inherited chave, and the protocols it carries are saved and removed with it.
 */
package br.com.talteno.core;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;

/**
 * Retorno da consulta ao recibo do lote.
 */
@Entity
@DiscriminatorValue("R")
public class RetConsReciNFe extends AbstractRet {

	private static final long serialVersionUID = 1L;

	private List<ProtNFe> protNFe = new ArrayList<ProtNFe>();

	/**
	 * Default constructor.
	 */
	public RetConsReciNFe() {
		super();
	}

	/**
	 * Emitente constructor.
	 * 
	 * @param emitente
	 */
	public RetConsReciNFe(Emitente emitente) {
		this();
		setEmitente(emitente);
	}

	/**
	 * Protocolos, na ordem em que foram recebidos.
	 */
	@OneToMany(mappedBy="retConsReciNFe", cascade=CascadeType.ALL)
	public List<ProtNFe> getProtNFe() {
		return protNFe;
	}

	public void setProtNFe(List<ProtNFe> protNFe) {
		this.protNFe = protNFe;
	}

}

/*
 * Declares the installation services for an issuer: the issuer itself, its NF-e series, the
 * service list and CFOP tables of an operator, and the issuer's web service addresses. Every
 * install finds what is already stored and creates only what is missing.
 */
package br.com.talteno.service;

import br.com.talteno.base.ModeloNFe;
import br.com.talteno.base.TpAmb;
import br.com.talteno.base.TpServico;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.ServicoWeb;

import org.helianto.core.Entity;
import org.helianto.core.Operator;
import org.helianto.core.base.AbstractAddress;
import org.helianto.partner.Partner;
import org.springframework.core.io.Resource;

/**
 * Describes issuer installation services.
 */
public interface EmitenteMgr {

	/**
	 * Finds or creates the emitente of the entity, with the given name, address and e-mail.
	 * 
	 * @param entity
	 * @param partnerName
	 * @param address
	 * @param email
	 * @param reinstall true to update address and e-mail of an emitente already stored
	 */
	Emitente installEmitente(Entity entity, String partnerName, AbstractAddress address, String email, boolean reinstall);

	/**
	 * Finds or creates a series of the emitente.
	 * 
	 * @param emitente
	 * @param modelo
	 * @param serieNumero
	 */
	JNFeSerie installSerie(Emitente emitente, ModeloNFe modelo, int serieNumero);

	/**
	 * Stores the service groups and items read from the resource that are not stored yet.
	 * 
	 * @param operator
	 * @param rs
	 */
	void installItemServico(Operator operator, Resource rs);

	/**
	 * Stores the CFOPs read from the resource that are not stored yet.
	 * 
	 * @param operator
	 * @param rs
	 */
	void installCFOP(Operator operator, Resource rs);

	/**
	 * Finds or creates a web service of the emitente, and sets its address and SOAP action.
	 * 
	 * @param partner the emitente
	 * @param tpAmb
	 * @param tpServico
	 * @param versao
	 * @param uri
	 * @param soapAction
	 */
	ServicoWeb installServicoWeb(Partner partner, TpAmb tpAmb, TpServico tpServico, String versao, String uri, String soapAction);

}

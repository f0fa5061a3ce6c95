/*
 * Declares the NFe services, with EnvNFe as the shared batch object that links the batch steps
 * together. One nfeEnvioLote overload builds an EnvNFe from a list of NFe. The other sends a list
 * within a given EnvNFe. validaRetEnviNFe, nfeRetRecepcao and findNFe(EnvNFe) then work from that
 * same EnvNFe. Lookups, persistence, cancellation, number-range requests, status and registry
 * queries stand alone. procNFe and procCancNFe return text built from a protocol or cancellation
 * return.
 */
package br.com.talteno.service;

import br.com.talteno.base.NFe;
import br.com.talteno.base.ProcEmi;
import br.com.talteno.base.TpAmb;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetCancNFe;
import br.com.talteno.core.RetConsCad;
import br.com.talteno.core.RetConsReciNFe;
import br.com.talteno.core.RetConsSitNFe;
import br.com.talteno.core.RetConsStatServ;
import br.com.talteno.core.RetEnviNFe;
import br.com.talteno.core.RetInutNFe;

import java.util.List;

import org.helianto.core.Entity;
import org.helianto.partner.Partner;

/**
 * Describes NFe management services.
 * 
 */
public interface NFeMgr {
	
	// Const
	
	public static final int MAX_QTDE_NFE_POR_LOTE = 50;
	
	/**
	 * Upper bound on a batch's size, next to the limit of fifty NFe per batch; the unit is not
	 * stated here.
	 */
	public static final int MAX_TAMANHO_LOTE = 512000;

	/**
	 * Returns a {@link NFe} given its access key (chNFe).
	 * 
	 * @param entity
	 * @param chNFe
	 */
	NFe findNFe(Entity entity, String chNFe);

	/**
	 * Returns a {@link NFe} list given its {@link EnvNFe}.
	 * 
	 * @param envNFe
	 */
	List<? extends NFe> findNFe(EnvNFe envNFe);

	/**
	 * Store a {@link JNFe}.
	 * 
	 * @param jnfe
	 */
	JNFe storeNFe(JNFe jnfe);

	/**
	 * Persists the {@link EnvNFe}.
	 * 
	 * @param envNFe
	 */
	EnvNFe storeEnvNFe(EnvNFe envNFe);

	/**
	 * Links a <T extends {@link NFe}> to an envNFe object.
	 * 
	 * @param envNFe
	 * @param nfe
	 */
	<T extends NFe> T linkNFe(EnvNFe envNFe, T nfe);

	/**
	 * Creates an {@link EnvNFe} for the given list.
	 * 
	 * @param nfeList
	 * @param procEmi
	 * @param tpAmb
	 */
	EnvNFe nfeEnvioLote(List<? extends NFe> nfeList, ProcEmi procEmi, TpAmb tpAmb);

	/**
	 * Sends the list of nfes within the given {@link EnvNFe}.
	 * 
	 * @param nfeList
	 * @param envNFe
	 */
	EnvNFe nfeEnvioLote(List<? extends NFe> nfeList, EnvNFe envNFe);
	
	/**
	 * Validates a {@link RetEnviNFe} against its {@link EnvNFe}.
	 * 
	 * @param retEnviNFe
	 * @param envNFe
	 */
	void validaRetEnviNFe(RetEnviNFe retEnviNFe, EnvNFe envNFe);

	/**
	 * Envio de XML de consulta do resultado de processamento do lote
	 * 
	 * @param envNFe
	 * @param tentativa
	 */
	RetConsReciNFe nfeRetRecepcao(EnvNFe envNFe, int tentativa);

	/**
	 * Envia o XML de cancelamento da NFe
	 * 
	 * @param protNFe
	 * @param xJust
	 */
	RetCancNFe nfeCancelamentoNF(ProtNFe protNFe, String xJust);

	/**
	 * Takes a serie character, a JNFeSerie model, a year and a number range from inicio to fim,
	 * plus a justification text, and returns a RetInutNFe.
	 */
	RetInutNFe nfeInutilizacaoNF(char serie, JNFeSerie modelo, int ano, int inicio, int fim, String xJust);

	/**
	 * Envia o XML de consulta da NFe
	 * 
	 * @param emitente
	 * @param nfe
	 */
	RetConsSitNFe nfeConsultaNF(Emitente emitente, NFe nfe);

	/**
	 * Envia o XML de informação do status do serviço
	 * 
	 * @param emitente
	 * @param tpAmb
	 */
	RetConsStatServ nfeStatusServicoNF(Emitente emitente, TpAmb tpAmb);
	
	
	/**
	 * Envia o XML de consulta do cadastro de um contribuinte
	 * 
	 * @param partner
	 */
	RetConsCad consultaCadastro(Partner partner);
	
	/**
	 * Builds a String from a protocol; the boolean versaoNFe is passed in as well, and its effect
	 * depends on the implementation.
	 */
	String procNFe(ProtNFe prot, boolean versaoNFe);
	
	/**
	 * Builds a String from a cancellation return, in the same way procNFe does for a protocol.
	 */
	String procCancNFe(RetCancNFe retCanc);
		
}

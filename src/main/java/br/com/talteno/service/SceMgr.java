package br.com.talteno.service;

import br.com.talteno.core.ConsDPEC;
import br.com.talteno.core.EnvDPEC;
import br.com.talteno.core.RetConsDPEC;
import br.com.talteno.core.RetDPEC;

/**
 * Fornece o serviço EPEC.
 * 
 */
public interface SceMgr {
			
	/**
	 * Recepcao DPEC (SCE)
	 */
	public RetDPEC sceRecepcaoDPEC(EnvDPEC envDPEC);
	
	/**
	 * Consulta protocolo de registro DPEC (SCE)
	 */
	public RetConsDPEC sceConsultaDPEC(ConsDPEC consDPEC);
	
	
}

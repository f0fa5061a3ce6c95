/*
 * Checks whether a CFOP applies to an invoice. A two-character group is chosen by whether issuer
 * and recipient share a UF, then one character is picked by invoice direction and searched for in
 * the CFOP's applicability string. On success the result is that character followed by the CFOP
 * code; any failure returns "#ERR".
 */
package br.com.talteno.util;

import br.com.talteno.base.TpNF;
import br.com.talteno.core.CFOP;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.Municipio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilitários de CFOP
 * 
 */
public class CFOPUtils {
	
	/**
	 * Valida a aplicabilidade das CFOPs conforme a origem e destino.
	 * 
	 * @param cfop
	 * @param nFe
	 */
	public static String validaAplicabilidade(CFOP cfop, JNFe nFe) {
		String grupo = "";
		try {
			Municipio origem = (Municipio)nFe.getEmit().getProvince();
			logger.debug("Município de origem {}.", origem);
			Municipio destino = (Municipio)nFe.getDest().getProvince();
			logger.debug("Município de destino {}.", destino);
			if(origem.getUf().equals(destino.getUf())) {
				grupo = "15";
			}
			else {
				grupo = "26";
			}
		}
		catch (Exception e) {
			logger.warn("Origem ou destino não são compatíveis com a aplicação, ", e);
			return "#ERR";
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Aplicação da CFOP deve ser compatível com o grupo " + grupo );
		}		
		int i = 0;
		// Example: the same UF gives "15", so an entry invoice searches aplic for '1' and an exit
		// invoice for '5', and a found '5' yields "5" plus the code. For any other tpNF, i stays 0
		// and the first aplic character is used.
		if(nFe.getTpNF()==TpNF.ENTRADA.getValue()) {
			i = cfop.getAplic().indexOf(grupo.charAt(0));
		}
		else if(nFe.getTpNF()==TpNF.SAIDA.getValue()) {
			i = cfop.getAplic().indexOf(grupo.charAt(1));
		}
		if(i>=0) {
			return new StringBuilder(cfop.getAplic().substring(i, i+1)).append(cfop.getCFOPCod()).toString();
		}
		logger.warn("Entrada ou saída não é compatível com a aplicação.");
		return "#ERR";
	}
	
	private static final Logger logger = LoggerFactory.getLogger(CFOPUtils.class);

}

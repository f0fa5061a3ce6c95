/*
 * Builds sample electronic invoices for tests. cria gives each invoice a document code that the
 * series derives from an internal number, and the overload without a number draws that number from
 * the shared counter. The preenche and associa helpers then fill the IDE group, add references to
 * other invoices and attach a recipient partner to an invoice that already exists. The counter is
 * static and shared by every caller, so the numbers handed out depend on how many invoices were
 * created earlier in the same JVM.
 */
package br.com.talteno.test;

import br.com.talteno.base.ModeloNFe;
import br.com.talteno.core.CFOP;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.NFeAssoc;
import br.com.talteno.core.RefNFAssoc;

import java.util.Date;

import org.helianto.partner.Partner;
import org.helianto.partner.test.PartnerTestSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test support class for JNFe tests. 
 * 
 */
public class JNFeTestSupport {
	
	/**
	 * Next internal number for cria(serie); it is read and then incremented, so the first call
	 * gets 0 and the next gets 1.
	 */
	public static long testKey = 0l;
	
	/**
	 * Cria uma nota fiscal eletrônica.
	 * 
	 * @param serie
	 * @param internalNumber
	 */
	public static JNFe cria(JNFeSerie serie, long internalNumber) {
		JNFe nFe = new JNFe(serie);
		nFe.setInternalNumber(internalNumber);
		// The series derives the document code from the same number stored above, so the code and
		// the internal number always agree.
		String nFCode = serie.buildCode(internalNumber);
		nFe.setDocCode(nFCode);
		logger.debug("Gerado código {}.", nFCode);
		return nFe;
	}
	
	/**
	 * Cria uma nota fiscal eletrônica.
	 * 
	 * @param serie
	 */
	public static JNFe cria(JNFeSerie serie) {
		return cria(serie, testKey++);
	}
	
	/**
	 * Preenche o grupo IDE.
	 * 
	 * @param nFe
	 * @param cFOP
	 */
	public static void preencheIde(JNFe nFe, CFOP cFOP) {
		nFe.setNatOp(cFOP.getCFOPCod());
		// Fixed emission and exit dates keep the generated content the same from run to run.
		nFe.setDEmi(new Date(949370400000l));
		nFe.setDSaiEnt(new Date(950580000000l));
	}
	
	/**
	 * Associa uma nota fiscal eletrônica.
	 * 
	 * @param nFe nota fiscal eletrônica
	 */
	public static void associaNFe(JNFe nFe) {
		// The referenced invoice consumes the next shared counter value, so creating it also
		// advances numbering for later calls.
		JNFe associada = cria(nFe.getSerie());
		associada.setSerie(nFe.getSerie());
		nFe.getNFref().add(new NFeAssoc(nFe, associada));
	}
	
	/**
	 * Associa uma nota fiscal.
	 * 
	 * @param nFe nota fiscal eletrônica
	 */
	public static void associaNF(JNFe nFe) {
		RefNFAssoc associacao = new RefNFAssoc(nFe);
		associacao.setCUF("11");
		associacao.setAAMM("0909");
		associacao.setCNPJ("1234567890ABCD");
		associacao.setMod(ModeloNFe._01);
		associacao.setSerie(1);
		associacao.setNNF(Long.MAX_VALUE);
		nFe.getNFref().add(associacao);
	}

	/**
	 * Cria um destinatário para a nota de venda.
	 * 
	 * @param nFe
	 */
	public static void preencheDest(JNFe nFe) {
		Partner dest = PartnerTestSupport.createPartner();
		dest.getPrivateEntity().setEntityName("RAZAOSOCIALDEST");
		dest.getPrivateEntity().setMainEmail("email@domain.example");
		nFe.setPartner(dest);
	}
	
	private static final Logger logger = LoggerFactory.getLogger(JNFeTestSupport.class);

}

/*
 * Builds one invoice line for tests: a product document carrying GTIN, NCM, EXTIPI and GEN keys,
 * and a supply agreement for the invoice's recipient with its ICMS, IPI, PIS and COFINS taxes.
 * Each tax is computed on the agreement price. The agreement is then passed to nFe.adicionaDetalhe
 * with the given CFOP, and the resulting detail is returned.
 */
package br.com.talteno.test;

import br.com.talteno.base.CST_COFINS;
import br.com.talteno.base.CST_IPI;
import br.com.talteno.base.CST_PIS;
import br.com.talteno.base.C_ICMS;
import br.com.talteno.base.ModBC;
import br.com.talteno.base.Orig;
import br.com.talteno.core.CFOP;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeCOFINS;
import br.com.talteno.core.JNFeDetalhe;
import br.com.talteno.core.JNFeICMS;
import br.com.talteno.core.JNFeIPI;
import br.com.talteno.core.JNFePIS;

import java.math.BigDecimal;
import java.util.Date;

import org.helianto.core.Unit;
import org.helianto.core.standalone.NamespaceDefaults;
import org.helianto.inventory.ProcessAgreement;
import org.helianto.process.ProcessDocument;
import org.helianto.process.ProcessDocumentKey;

/**
 * Gera detalhamento de teste.
 * 
 */
public class JNFeDetalheTestSupport {

	public static JNFeDetalhe criaDetalhe(JNFe nFe, CFOP cfop1, int i, NamespaceDefaults namespace, Unit unit) {

		// Primeira peça: Produto
		ProcessDocument peca1 = new ProcessDocument();
		peca1.setEntity(nFe.getEntity());
		// A millisecond timestamp as the internal code keeps codes distinct across calls made in
		// different milliseconds; two calls in the same millisecond get the same code.
		peca1.setDocCode(String.valueOf(new Date().getTime())); // codigo interno
		// i is the item number and varies the piece name.
		peca1.setDocName("NOME DA PECA"+i);
		// GTIN
		peca1.getProcessDocumentKeys().add(new ProcessDocumentKey(peca1).setKeyValue("1234567890123").setKeyType(namespace.getKeyType("GTIN")));
		// Demais atributos
		peca1.getProcessDocumentKeys().add(new ProcessDocumentKey(peca1).setKeyValue("12341212").setKeyType(namespace.getKeyType("NCM")));
		// Like the GTIN and NCM keys above, each key type is looked up by name in the namespace,
		// so EXTIPI and GEN must exist there too.
		peca1.getProcessDocumentKeys().add(new ProcessDocumentKey(peca1).setKeyValue("10").setKeyType(namespace.getKeyType("EXTIPI")));
		peca1.getProcessDocumentKeys().add(new ProcessDocumentKey(peca1).setKeyValue("12").setKeyType(namespace.getKeyType("GEN")));
		peca1.setUnit(unit);
		
		// Primeiro produto
		ProcessAgreement produto1 = new ProcessAgreement();
		produto1.setEntity(nFe.getEntity());
		produto1.setInternalNumber(new Date().getTime());
		produto1.setAgreementDesc(" ");
		produto1.setProcessDocument(peca1);
		// The agreement's partner is read from nFe.getDest() at the moment of this call.
		produto1.setPartner(nFe.getDest());
		produto1.setAgreementPrice(new BigDecimal("19.995"));
		produto1.setProcurementOption(Orig.ESTRANGEIRA_ADQINT.getValue());
		
		// ICMS do produto
		JNFeICMS icms = new JNFeICMS();
		icms.setC_ICMS(C_ICMS._00);
		icms.setModBC(ModBC.MARGEM);
		// Every tax uses the agreement price as its base, and calculate() runs only after base and
		// rate are set. The rates are 10 for ICMS, 5 for IPI and 0 for PIS and COFINS.
		icms.setTaxBaseValue(produto1.getAgreementPrice())
			.setTaxRate(new BigDecimal(10))
			.calculate();
		// Taxes are keyed by name in the agreement's map, so a second put under "ICMS" would
		// replace this entry.
		produto1.getTaxes().put("ICMS", icms);
		
		// IPI do produto
		JNFeIPI ipi = new JNFeIPI();
		ipi.setCST(CST_IPI.IPI_50);
		ipi.setTaxBaseValue(produto1.getAgreementPrice())
			.setTaxRate(new BigDecimal(5))
			.calculate();
		produto1.getTaxes().put("IPI", ipi);
		
		// PIS do produto
		JNFePIS pis = new JNFePIS();
		pis.setCST(CST_PIS.PIS_07);
		pis.setTaxBaseValue(produto1.getAgreementPrice())
			.setTaxRate(new BigDecimal(0))
			.calculate();
		produto1.getTaxes().put("PIS", pis);
		
		// COFINS do produto
		JNFeCOFINS cofins = new JNFeCOFINS();
		cofins.setCST(CST_COFINS.COFINS_07);
		cofins.setTaxBaseValue(produto1.getAgreementPrice())
			.setTaxRate(new BigDecimal(0))
			.calculate();
		produto1.getTaxes().put("COFINS",cofins);
		
		// Adiciona o produto na NFe
		return nFe.adicionaDetalhe(i, produto1, cfop1, new BigDecimal(2));
	}
	
}

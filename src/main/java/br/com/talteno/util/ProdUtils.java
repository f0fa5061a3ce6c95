/*
 * Reads product codes such as GTIN, NCM, genre and EXTIPI from a process document's keys by
 * matching each key's type code exactly. The named getters only fix the code passed to getKey.
 */
package br.com.talteno.util;

import org.helianto.process.ProcessDocument;
import org.helianto.process.ProcessDocumentKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilitário de produtos baseados no Security Group típico do cadastro de itens.
 * 
 */
public class ProdUtils {

	/**
	 * Recupera o GTIN de um produto.
	 * 
	 * @param produto
	 */
	public static String getGTIN(ProcessDocument produto) {
		return getKey(produto, "GTIN");
	}
	
	/**
	 * Recupera o NCM de um produto.
	 * 
	 * @param produto
	 */
	public static String getNCM(ProcessDocument produto) {
		return getKey(produto, "NCM");
	}

	/**
	 * Recupera o GÊNERO de um produto.
	 * 
	 * @param produto
	 */
	public static String getGenero(ProcessDocument produto) {
		return getKey(produto, "GEN");
	}

	/**
	 * Recupera o EXTIPI de um produto.
	 * 
	 * @param produto
	 */
	public static String getEXTIPI(ProcessDocument produto) {
		return getKey(produto, "EXTIPI");
	}

	/**
	 * Recupera uma chave genérica do produto.
	 * 
	 * @param produto
	 * @param keyCode
	 */
	public static String getKey(ProcessDocument produto, String keyCode) {
		if(produto!=null && produto.getProcessDocumentKeys()!=null) {
			for (ProcessDocumentKey processDocumentKey : produto.getProcessDocumentKeys()) {
				// Every key is expected to carry a key type here; the first matching key wins.
				if(processDocumentKey.getKeyType().getKeyCode().equals(keyCode)) {
					if(logger.isDebugEnabled()) {
						logger.debug("Chave '"+keyCode+"' recuperada do produto "+produto+" ï¿½ " + processDocumentKey.getKeyValue() );
					}
					return processDocumentKey.getKeyValue();
				}
			}
		}
		// A null product, a null key set or a missing code all return "" with no warning, so
		// callers must test for an empty string rather than null.
		return "";
	}

	private static final Logger logger = LoggerFactory.getLogger(ProdUtils.class);
	
}

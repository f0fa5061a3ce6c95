package br.com.talteno.service;

import java.security.KeyStore;

import org.helianto.core.Operator;

/**
 * Describes operations related to the Keystore.
 *  
 */
public interface KeyStoreService {

	/**
	 * Creates a local {@link KeyStore}.
	 * 
	 * @param operator
	 * @param password 
	 * @throws Exception 
	 */
	public KeyStore loadKeyStore(Operator operator, char [] password) throws Exception;

}

/*
 * Checks that a file named after the operator can be opened, then returns a new, empty key store
 * of the platform default type, set up with the given password.
 */
package br.com.talteno.service;

import java.io.FileInputStream;
import java.security.KeyStore;

import org.helianto.core.Operator;

/**
 * Default {@link KeyStoreService} implementation.
 * 
 */
public class KeyStoreServiceImpl 
		implements KeyStoreService {
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param operator
	 * @param password 
	 * @throws Exception 
	 */
	public KeyStore loadKeyStore(Operator operator, char [] password) throws Exception {
		if (operator==null) {
			throw new IllegalArgumentException("Requer um operador: a guarda de chaves (KeyStore) é diferenciada pelo namespace do operaodor");
		}
		// fails if no file named after the operator exists
		FileInputStream fis = null;
		try {
			// The file is opened only to prove it exists and is readable; its contents are never
			// read, and the finally block closes it at once.
			fis = new FileInputStream(operator.getOperatorName());
		}
		finally {
	    	if (fis!=null) {
	    		fis.close();
	    	}
		}
	    KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
	    // Loading from a null stream creates an empty key store instead of reading one.
	    ks.load(null, password);
		return ks;
	}

}

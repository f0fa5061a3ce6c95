/*
 * Base of the security handlers. It holds the key store: either set directly or read from the
 * PKCS12 file at keyStoreLocation, with keyStorePassword, the first time it is asked for.
 * Subclasses choose the credentials and run the callback in handle.
 */
package br.com.talteno.base.service;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.w3c.dom.Element;

/**
 * Manipulador de credenciais para assinatura.
 */
public abstract class AbstractSecurityHandlerBean implements InitializingBean {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private KeyStore keyStore;
	private String keyStoreLocation;
	private String keyStorePassword;

	/**
	 * Executa a ação com as credenciais escolhidas para assinar tagToSign.
	 * 
	 * @param sourceElement
	 * @param tagToSign
	 * @param action
	 */
	public abstract void handle(Element sourceElement, Element tagToSign, SecurityCallBack action);

	/**
	 * Guarda de chaves, carregada de keyStoreLocation no primeiro uso.
	 */
	public KeyStore getKeyStore() throws GeneralSecurityException, IOException {
		if (keyStore==null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStoreLocation)) {
				ks.load(in, keyStorePassword==null ? null : keyStorePassword.toCharArray());
			}
			logger.debug("Guarda de chaves carregada de {}.", keyStoreLocation);
			keyStore = ks;
		}
		return keyStore;
	}

	public void setKeyStore(KeyStore keyStore) {
		this.keyStore = keyStore;
	}

	public void setKeyStoreLocation(String keyStoreLocation) {
		this.keyStoreLocation = keyStoreLocation;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

}

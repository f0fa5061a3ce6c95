/*
 * Work done with the signer's credentials: a security handler finds the certificate and private
 * key and hands them, with the element to sign, to doInSecurityContext.
 */
package br.com.talteno.base.service;

import java.security.PrivateKey;
import java.security.cert.Certificate;

import org.w3c.dom.Element;

/**
 * Ação executada no contexto de segurança.
 */
public interface SecurityCallBack {

	/**
	 * @param tagToSign elemento a assinar
	 * @param sourceElement raiz do documento, quando o handler a informa (pode ser nula)
	 * @param certificate certificado do assinante
	 * @param privateKey chave privada do assinante
	 */
	void doInSecurityContext(Element tagToSign, Element sourceElement, Certificate certificate, PrivateKey privateKey);

}

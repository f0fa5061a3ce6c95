/*
 * Signs with the credentials of the entity that owns the currently authenticated user. handle
 * reads the principal from the Spring Security context and looks up the certificate and private
 * key under the entity's alias in the inherited key store. It then hands both to the callback.
 */
package br.com.talteno.service;

import br.com.talteno.base.service.AbstractSecurityHandlerBean;
import br.com.talteno.base.service.SecurityCallBack;

import java.security.PrivateKey;
import java.security.cert.Certificate;

import org.helianto.core.Entity;
import org.helianto.core.security.PublicUserDetails;
import org.springframework.security.core.context.SecurityContextHolder;
import org.w3c.dom.Element;

/**
 * Assina com as credenciais da entidade do usuário autenticado.
 * 
 */
public class UserSecurityHandlerBean extends AbstractSecurityHandlerBean {

	public void handle(Element sourceElement, Element tagToSign, SecurityCallBack action) {

		PrivateKey privateKey = null;
		Certificate certificate = null;
		// Requires an authenticated context whose principal is a PublicUserDetails; otherwise this
		// cast fails.
		PublicUserDetails secureUser = (PublicUserDetails)SecurityContextHolder.
				getContext().getAuthentication().getPrincipal();
		Entity entity = secureUser.getUser().getEntity(); 
		// A lookup failure is only logged. The callback still runs, with null for whichever
		// credential could not be read.
		try {
			certificate = getKeyStore().getCertificate(entity.getAlias());
			privateKey = (PrivateKey)getKeyStore().getKey(entity.getAlias(), "".toCharArray());
		} catch (Exception e) {
			logger.error("Impossível recuperar credenciais", e);
		}		
		action.doInSecurityContext(tagToSign, null, certificate, privateKey);
	}

	/**
	 * To subclasses.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
	}
}

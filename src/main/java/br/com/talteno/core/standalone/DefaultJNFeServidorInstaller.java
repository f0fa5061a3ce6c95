/*
 * Validates the cache, then installs the configured services for its cached emitente; nothing
 * installs while that emitente is null.
 */
package br.com.talteno.core.standalone;

/**
 * Basic implementation of a JNFe servidor instaler.
 */
public class DefaultJNFeServidorInstaller extends AbstractJNFeServidorInstaller {
	
	public void afterPropertiesSet() throws Exception {
        validate();
		installServicos(((JNFeNamespaceDefaults) namespace).getEmitente());
	}
	
}

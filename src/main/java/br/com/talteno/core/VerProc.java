package br.com.talteno.core;

/**
 * Constantes para identificação do JNFe.
 * 
 */
public class VerProc {

	/** Versão atual do JNFe. */
	public static String VERPROC = "0.2.0";
	
}

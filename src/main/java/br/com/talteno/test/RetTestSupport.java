/*
 * Creates any return type through its no-argument constructor and attaches the issuer. It then
 * stamps a value from a shared counter so samples differ: protocol returns get it as the key
 * string, and status returns get it as the receipt timestamp in milliseconds.
 */
package br.com.talteno.test;

import br.com.talteno.core.AbstractRet;
import br.com.talteno.core.AbstractRetProt;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.RetConsStatServ;

import java.util.Date;

/**
 * Provider of samples used on unit tests.
 */
public class RetTestSupport {

	public static int testKey = 0;

	/**
	 * Cria um objeto de teste.
	 * 
	 * @param clazz - classe do objeto de teste a ser criado
	 * @param emitente
	 */
	public static <T extends AbstractRet> T create(Class<T> clazz, Emitente emitente) {
		try {
			T sample = clazz.newInstance();
			sample.setEmitente(emitente);
			if(sample instanceof AbstractRetProt) {
				((AbstractRetProt)sample).setNChave(String.valueOf(testKey++));
			}
			else if(sample instanceof RetConsStatServ) {
				((RetConsStatServ)sample).setDhRecbto(new Date(testKey++));
			}
			return sample;
		}
		catch (Exception e) {
			// Instantiation and setter failures both surface as this unchecked exception.
			throw new RuntimeException("Test sample not created.");
		}
	}

}

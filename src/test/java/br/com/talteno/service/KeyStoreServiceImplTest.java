/*
 * Checks loadKeyStore: a null operator raises IllegalArgumentException, an operator whose name is
 * a missing file path raises FileNotFoundException, and an existing file, even an empty one, gives
 * a non-null store.
 */
package br.com.talteno.service;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;

import org.helianto.core.Operator;
import org.junit.Test;

/**
 * Loading the key store of an operator.
 */
public class KeyStoreServiceImplTest {

	private KeyStoreService service = new KeyStoreServiceImpl();

	@Test
	public void recusaOperadorNuloEFalhaSemArquivo() throws Exception {
		try {
			service.loadKeyStore(null, "senha".toCharArray());
			fail();
		} catch (IllegalArgumentException e) {
			// expected
		}
		try {
			// The operator's name is used as the file path.
			service.loadKeyStore(new Operator("target/sem-arquivo"), "senha".toCharArray());
			fail();
		} catch (FileNotFoundException e) {
			// expected
		}
		File arquivo = File.createTempFile("operador", ".ks");
		arquivo.deleteOnExit();
		assertNotNull(service.loadKeyStore(new Operator(arquivo.getPath()), "senha".toCharArray()));
	}
}

package br.com.talteno.test;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.sefaz.SefazStandIn;

/**
 * Runs against the SEFAZ stand-in on a free loopback port, with a key store made for the default
 * entity and a user of that entity signed in.
 */
public abstract class AbstractSefazIntegrationTest extends AbstractNFeServiceImplIntegration {

	protected static SefazStandIn sefaz;

	private static File guardaDeChaves;

	@BeforeClass
	public static void iniciaSefaz() {
		sefaz = new SefazStandIn(0);
		sefaz.start();
		System.setProperty("sefaz.port", String.valueOf(sefaz.getPort()));
		guardaDeChaves = new File("target/keystore-" + System.nanoTime() + ".p12");
		System.setProperty("keystore.location", guardaDeChaves.getAbsolutePath());
	}

	@AfterClass
	public static void paraSefaz() {
		sefaz.stop();
		guardaDeChaves.delete();
	}

	@Before
	public void credenciais() throws Exception {
		if (!guardaDeChaves.exists()) {
			CredencialTestSupport.criaGuardaDeChaves(guardaDeChaves.getPath(), "changeit",
					namespace.getDefaultEntity().getAlias());
		}
		CredencialTestSupport.entra(namespace.getDefaultEntity());
	}
}

/*
 * Credentials for tests and the example: a key store made at run time holding an entity's key and
 * self-signed certificate under the entity's alias (the key with an empty password, as
 * UserSecurityHandlerBean reads it), and a signed-in user of that entity.
 */
package br.com.talteno.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import org.helianto.core.Entity;
import org.helianto.core.User;
import org.helianto.core.security.PublicUserDetails;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

public class CredencialTestSupport {

	/**
	 * Adds to the key store at location (created when absent) a new RSA key and its certificate
	 * under alias; keytool of the running JDK makes them.
	 */
	public static void criaGuardaDeChaves(String location, String password, String alias) throws Exception {
		File temp = File.createTempFile("chave", ".p12");
		temp.delete();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "365", "-dname", "CN=" + alias + ", O=Teste, C=BR",
				"-storetype", "PKCS12", "-keystore", temp.getPath(), "-storepass", password)
				.inheritIO().start();
		if (process.waitFor() != 0) {
			throw new IllegalStateException("keytool falhou");
		}
		KeyStore gerada = carrega(temp, password);
		temp.delete();
		File arquivo = new File(location);
		KeyStore keyStore = carrega(arquivo, password);
		keyStore.setKeyEntry(alias, (PrivateKey) gerada.getKey(alias, password.toCharArray()), new char[0],
				new Certificate[] { gerada.getCertificate(alias) });
		arquivo.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(arquivo)) {
			keyStore.store(out, password.toCharArray());
		}
	}

	private static KeyStore carrega(File arquivo, String password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		if (!arquivo.exists()) {
			keyStore.load(null, null);
			return keyStore;
		}
		try (InputStream in = new FileInputStream(arquivo)) {
			keyStore.load(in, password.toCharArray());
		}
		return keyStore;
	}

	/**
	 * Signs in a user of the entity.
	 */
	public static void entra(Entity entity) {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
				new PublicUserDetails(new User(entity, "usuario")), null));
	}

}

/*
 * Issuing notes in layout 1.10 through the Spring context without the -v2 files, against the SEFAZ
 * stand-in: build and store a note, sign and send a batch, poll its result.
 */
package br.com.talteno.service;

import static org.junit.Assert.*;

import br.com.talteno.base.NFe;
import br.com.talteno.base.ProcEmi;
import br.com.talteno.base.SitNFe;
import br.com.talteno.base.TpAmb;
import br.com.talteno.base.service.AbstractSecurityHandlerBean;
import br.com.talteno.core.AbstractRet;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.JNFeXml;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetConsReciNFe;
import br.com.talteno.test.AbstractSefazIntegrationTest;
import br.com.talteno.test.CredencialTestSupport;
import br.com.talteno.test.JNFeDetalheTestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.helianto.core.repository.FilterDao;
import org.helianto.inventory.BlockingState;
import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;

import standin.sefaz.SefazStandIn;

/**
 * Because inheritLocations is false, Spring builds the context from these eight files alone and
 * ignores the locations declared on the superclasses.
 */
@ContextConfiguration(inheritLocations=false, locations = {
		"classpath:/META-INF/spring/hibernate-context.xml",
		"classpath:/META-INF/spring/core-context.xml",
		"classpath:/META-INF/spring/partner-context.xml",
		"classpath:/META-INF/spring/document-context.xml",
		"classpath:/META-INF/spring/message-context.xml",
		"classpath:/META-INF/spring/jnfe-base-context.xml",
		"classpath:/META-INF/spring/jnfe-core-context.xml",
		"classpath:/META-INF/spring/jnfe-core-install-context.xml"
})
public class NFeMgrLayout110IntegrationTest extends AbstractSefazIntegrationTest {

	// This is static, so JUnit does not reset it when it creates a new instance for each test
	// method. novaNota pre-increments it, so the first note is number 101 and no two notes made in
	// one run share a number.
	private static long numero = 100;

	// Reloads saved batches straight from the store, so the tests check what was persisted rather
	// than the object nFeMgr returned.
	@Resource
	private FilterDao<EnvNFe> envNFeDao;

	// Loads any stored return by id, whether a receipt or a protocol, to prove it was saved.
	@Resource
	private FilterDao<AbstractRet> retDao;

	// Gives the live key store. recusaAssinaturaQueNaoConfereComOCertificado swaps a certificate
	// in this store and restores it afterwards.
	@Resource
	private AbstractSecurityHandlerBean securityHandler;

	/** Nota com destinatário, transportadora, veículo e dois itens, guardada com cNF e chave. */
	private JNFe novaNota() {
		// Each call adds a new customer of the series' entity and takes the next number.
		JNFe nota = criaNFe(serie, criaCliente(serie.getEntity()), ++numero);
		JNFeDetalheTestSupport.criaDetalhe(nota, cfop1, 2, namespace, unit);
		// The totals are computed before storing, so the stored note carries the values that
		// criaEGuardaNota reads back.
		nota.calculaNFe();
		// Callers keep the returned instance, not the argument.
		return nFeMgr.storeNFe(nota);
	}

	// The note is looked up by emitter entity and access key, so callers see the stored state and
	// not the in-memory object they changed.
	private JNFe recarrega(JNFe nota) {
		return (JNFe) nFeMgr.findNFe(serie.getEntity(), nota.getChNFe());
	}

	private EnvNFe envia(JNFe... notas) {
		// Every batch in these tests goes out as issued by the contributor's application, in
		// homologation.
		return nFeMgr.nfeEnvioLote(Arrays.asList(notas), ProcEmi.APLICATIVO_CONTRIB, TpAmb.HOMOLOGACAO);
	}

	@Test
	public void criaEGuardaNota() {
		JNFe nota = novaNota();
		long cNF = nota.getCNF();
		assertTrue(cNF>0);
		// Storing the same note again keeps its cNF, and the next new note gets cNF+1.
		assertEquals(cNF, nFeMgr.storeNFe(nota).getCNF());
		assertEquals(cNF+1, novaNota().getCNF());

		JNFe guardada = recarrega(nota);
		assertEquals(nota.getId(), guardada.getId());
		assertEquals(cNF, guardada.getCNF());
		assertEquals(2, guardada.getDetalhes().size());
		// 2 itens de 2 x 19,995, ICMS de 10% e IPI de 5%
		assertValor("79.98", guardada.getVProdTotal());
		// The ICMS base equals the products total, so ICMS is charged on the whole 79.98.
		assertValor("79.98", guardada.getVBCTotal());
		// 10% of 79.98 is 7.998, which assertValor rounds to 8.00.
		assertValor("8.00", guardada.getVICMSTotal());
		// 5% of 79.98 is 3.999, which assertValor rounds to 4.00.
		assertValor("4.00", guardada.getVIPITotal());
		// The note total is products plus IPI: 79.98 + 4.00 = 83.98. ICMS is not added on top.
		assertValor("83.98", guardada.getVNFTotal());
	}

	private static void assertValor(String esperado, BigDecimal valor) {
		// BigDecimal.equals also compares scale, so the value is rounded to two places first. For
		// example, 7.998 becomes 8.00, which then equals new BigDecimal("8.00").
		assertEquals(new BigDecimal(esperado), valor.setScale(2, RoundingMode.HALF_UP));
	}

	@Test
	public void assinaEEnviaLote() throws Exception {
		JNFe nota = novaNota();
		EnvNFe envNFe = envia(nota);
		assertEquals("103", envNFe.getCStat());

		// The batch is read back from the DAO so the assertions cover the persisted copy, not the
		// object returned by the send.
		EnvNFe guardado = envNFeDao.load(EnvNFe.class, envNFe.getId());
		assertTrue(guardado.getInternalNumber()>0);
		assertEquals("103", guardado.getCStat());
		assertNotNull(guardado.getNRec());
		assertNotNull(guardado.getDhRecbto());
		assertEquals(1, guardado.getTMed());
		// The batch keeps one XML per note, keyed by the note's cNF.
		String xml = guardado.getNFeXmlMap().get(nota.getCNF()).getComoXml();
		// The Id is "NFe" followed by the access key. det nItem 2 proves both items went out, and
		// X509Certificate shows the XML carries the signature's certificate.
		for (String grupo: new String[] {"Id=\"NFe"+nota.getChNFe()+"\"", "versao=\"1.10\"", "<ide>", "<emit>",
				"<dest>", "<det nItem=\"2\"><prod>", "<imposto>", "<total>", "<transp>", "<X509Certificate>"}) {
			assertTrue(grupo, xml.contains(grupo));
		}

		JNFe enviada = recarrega(nota);
		// Sending marks the note ISSUED and links it to its batch.
		assertEquals(BlockingState.ISSUED.getValue(), enviada.getBlockingState());
		assertEquals(envNFe.getId(), enviada.getEnvNFe().getId());
		// A second send of an issued note must be refused. motivo reads the message from the cause
		// when the service wraps it.
		try {
			envia(enviada);
			fail("segundo envio aceito");
		} catch (IllegalArgumentException e) {
			assertTrue(motivo(e), motivo(e).startsWith("Não é permitido alterar"));
		}
	}

	@Test
	public void recusaLotesInvalidos() {
		// An empty list yields null, not an exception.
		assertNull(nFeMgr.nfeEnvioLote(Collections.<NFe>emptyList(), ProcEmi.APLICATIVO_CONTRIB, TpAmb.HOMOLOGACAO));
		JNFe nota = novaNota();
		// The batch is 51 entries of one note and must be refused on size.
		List<JNFe> lote = new ArrayList<JNFe>(Collections.nCopies(51, nota));
		JNFe outraSerie = novaNota();
		// The series is changed only on the in-memory object, so this batch mixes two series and
		// must be refused.
		outraSerie.setSerie(new JNFeSerie(serie.getEmitente(), "55", 2));
		JNFe semCNF = novaNota();
		semCNF.setCNF(0);
		JNFe semNumero = novaNota();
		semNumero.setInternalNumber(0);
		// Each batch in lotes pairs by index with the message prefix in motivos that its refusal
		// must start with.
		JNFe[][] lotes = { lote.toArray(new JNFe[0]), { nota, outraSerie }, { semCNF }, { semNumero } };
		String[] motivos = { "Tamanho do lote", "Neste lote são aceitas apenas", "Código numérico", "Número do documento" };
		for (int i=0; i<lotes.length; i++) {
			try {
				envia(lotes[i]);
				fail("lote aceito: "+motivos[i]);
			} catch (IllegalArgumentException e) {
				assertTrue(motivo(e), motivo(e).startsWith(motivos[i]));
			}
		}
		// nada dos lotes recusados fica: a nota continua aberta e ainda se envia
		assertEquals("103", envia(recarrega(nota)).getCStat());
	}

	@Test
	public void envioSemRespostaNaoFica() {
		JNFe nota = novaNota();
		int porta = sefaz.getPort();
		sefaz.stop();
		try {
			envia(nota);
			fail("lote sem resposta dado por enviado");
		} catch (IllegalArgumentException e) {
			// This refusal is checked on the exception's own message, not through motivo.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Impossível enviar lote"));
		} finally {
			// The static field gets the new server, so paraSefaz stops the restarted one.
			sefaz = new SefazStandIn(porta);
			sefaz.start();
		}
		// nada do lote fica: a nota continua aberta e ainda se envia
		assertNotEquals(BlockingState.ISSUED.getValue(), recarrega(nota).getBlockingState());
		assertEquals("103", envia(recarrega(nota)).getCStat());
	}

	@Test
	public void consultaResultadoDoLote() {
		JNFe nota1 = novaNota(), nota2 = novaNota();
		EnvNFe envNFe = envia(nota1, nota2);
		// With 0 as the second argument the query returns null, and with 1 it returns the result
		// for both notes.
		assertNull(nFeMgr.nfeRetRecepcao(envNFe, 0));
		RetConsReciNFe ret = nFeMgr.nfeRetRecepcao(envNFe, 1);
		assertEquals("104", ret.getCStat());
		assertEquals(2, ret.getProtNFe().size());
		// Both notes of the batch are found through the batch.
		assertEquals(2, nFeMgr.findNFe(envNFe).size());
		EnvNFe guardado = envNFeDao.load(EnvNFe.class, envNFe.getId());
		for (ProtNFe prot: ret.getProtNFe()) {
			assertEquals("100", prot.getCStat());
			assertNotNull(prot.getNProt());
			// The order of the protocols is not assumed, so each one is matched to its note by
			// access key.
			JNFe nota = recarrega(prot.getChNFe().equals(nota1.getChNFe()) ? nota1 : nota2);
			assertEquals(SitNFe.AUTORIZADA.getValue(), nota.getSitNFe());
			// The protocol's digest must equal the DigestValue found in the signed XML stored for
			// that note.
			assertEquals(digestValue(guardado.getNFeXmlMap().get(nota.getCNF())), new String(prot.getDigVal()));
			assertTrue(prot.getInternalNumber()>0);
			assertNotNull(retDao.load(AbstractRet.class, prot.getId()));
		}
		// Each protocol gets its own internal number.
		assertNotEquals(ret.getProtNFe().get(0).getInternalNumber(), ret.getProtNFe().get(1).getInternalNumber());
		assertNotNull(retDao.load(AbstractRet.class, ret.getId()));
	}

	@Test
	public void recusaAssinaturaQueNaoConfereComOCertificado() throws Exception {
		String alias = namespace.getDefaultEntity().getAlias();
		KeyStore keyStore = securityHandler.getKeyStore();
		Certificate[] cadeia = keyStore.getCertificateChain(alias);
		// The entity's key is read with an empty password and is put back with its original chain
		// in the finally block.
		PrivateKey chave = (PrivateKey) keyStore.getKey(alias, new char[0]);
		File outra = File.createTempFile("outra", ".p12");
		// The temporary file is deleted at once, so only its unique path is kept and the new store
		// is written fresh there.
		outra.delete();
		try {
			CredencialTestSupport.criaGuardaDeChaves(outra.getPath(), "changeit", "outra");
			KeyStore outraGuarda = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(outra)) {
				outraGuarda.load(in, "changeit".toCharArray());
			}
			// The same private key is now paired with another certificate, so the signature no
			// longer matches it. The batch is still received, but the note's protocol comes back
			// 297 and the note is stored as REJEITADA.
			keyStore.setKeyEntry(alias, chave, new char[0], new Certificate[] { outraGuarda.getCertificate("outra") });
			JNFe nota = novaNota();
			RetConsReciNFe ret = nFeMgr.nfeRetRecepcao(envia(nota), 1);
			assertEquals("297", ret.getProtNFe().get(0).getCStat());
			assertEquals(SitNFe.REJEITADA.getValue(), recarrega(nota).getSitNFe());
		} finally {
			// The original chain is restored because the key store belongs to a Spring bean that
			// later tests sign with.
			keyStore.setKeyEntry(alias, chave, new char[0], cadeia);
			outra.delete();
		}
	}

	/** Mensagem da recusa: a do serviço ou, quando ele a embrulha, a da causa. */
	private static String motivo(IllegalArgumentException e) {
		// Only one level of cause is unwrapped.
		return e.getCause()==null ? e.getMessage() : e.getCause().getMessage();
	}

	private static String digestValue(JNFeXml jNFeXml) {
		// find must succeed, so a missing digest fails the test instead of throwing at group(1).
		Matcher matcher = Pattern.compile("DigestValue>([^<]+)<").matcher(jNFeXml.getComoXml());
		assertTrue(matcher.find());
		return matcher.group(1);
	}

}

/*
 * procNFe (layout 2.00): the nfeProc of an authorised note, mailed through GreenMail on a loopback
 * port, and "" for a note that is not authorised.
 */
package br.com.talteno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.talteno.base.ProcEmi;
import br.com.talteno.base.TpAmb;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetConsReciNFe;
import br.com.talteno.test.AbstractSefazIntegrationTest;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Pattern;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.util.StreamUtils;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class ProcNFeIntegrationTest extends AbstractSefazIntegrationTest {

	private static GreenMail correio;

	@BeforeClass
	public static void iniciaCorreio() {
		// Port 0 lets GreenMail pick a free port, bound to loopback only.
		correio = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		correio.start();
		// The port is only known after start, so it is handed on through the mail.port system
		// property.
		System.setProperty("mail.port", String.valueOf(correio.getSmtp().getPort()));
	}

	@AfterClass
	public static void paraCorreio() {
		// The server is stopped once, after all tests of the class.
		correio.stop();
	}

	@Test
	public void procNFeComEmail() throws Exception {
		JNFe nFe = criaNFe(serie, criaCliente(serie.getEntity()), 1);
		// With this address set, procNFe(prot, true) must mail exactly one message to it.
		nFe.setEmail("cliente@localhost");
		nFeMgr.storeNFe(nFe);
		EnvNFe envNFe = nFeMgr.nfeEnvioLote(Collections.singletonList(nFe), ProcEmi.APLICATIVO_CONTRIB, TpAmb.HOMOLOGACAO);
		RetConsReciNFe retConsReciNFe = nFeMgr.nfeRetRecepcao(envNFe, 1);
		// A batch of one note yields one protocol.
		ProtNFe protNFe = retConsReciNFe.getProtNFe().iterator().next();

		String nfeProc = nFeMgr.procNFe(protNFe, true);

		// the signed note in place of the placeholder, then the protocol with the note's digest once
		String digVal = Pattern.quote(new String(protNFe.getDigVal()));
		// (?s) lets "." span line breaks. The digest is quoted because Base64 may contain "+" and
		// "/", and "+" is a regex operator.
		assertTrue(nfeProc, nfeProc.matches("(?s).*<nfeProc [^>]*><NFe[ >].*<DigestValue>" + digVal
				+ "</DigestValue>.*</NFe><protNFe .*<digVal>" + digVal + "</digVal>.*"));
		MimeMessage[] mensagens = correio.getReceivedMessages();
		assertEquals(1, mensagens.length);
		assertEquals("cliente@localhost", mensagens[0].getAllRecipients()[0].toString());
		BodyPart anexo = ((Multipart) mensagens[0].getContent()).getBodyPart(0);
		// The attachment is named after the access key plus "-nfe".
		assertEquals(protNFe.getChNFe() + "-nfe", anexo.getFileName());
		// a text part travels with CRLF line ends
		assertEquals(nfeProc, StreamUtils.copyToString(anexo.getInputStream(), StandardCharsets.UTF_8).replace("\r\n", "\n"));
	}

	@Test
	public void procNFeNaoAutorizada() {
		// This note is stored but never sent, and the hand-made protocol carries only its key, so
		// procNFe must return "".
		JNFe nFe = nFeMgr.storeNFe(criaNFe(serie, criaCliente(serie.getEntity()), 2));
		ProtNFe protNFe = new ProtNFe(serie.getEmitente());
		protNFe.setChNFe(nFe.getChNFe());

		assertEquals("", nFeMgr.procNFe(protNFe, true));
	}

}

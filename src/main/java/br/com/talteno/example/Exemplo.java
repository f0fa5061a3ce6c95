/*
 * The example (the README's run command): the host's part of issuing one note end to end. It
 * starts the SEFAZ stand-in and GreenMail (the mail stand-in) on loopback ports, makes a key store
 * for the default entity, loads the ten context files, signs in a user of that entity and calls the
 * services: service status, store, send, poll and procNFe with e-mail, printing each reply and the
 * mail received. The note is filled by the program's own test support.
 */
package br.com.talteno.example;

import br.com.talteno.base.ProcEmi;
import br.com.talteno.base.TpAmb;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetConsReciNFe;
import br.com.talteno.core.RetConsStatServ;
import br.com.talteno.test.AbstractNFeServiceImplIntegration;
import br.com.talteno.test.CredencialTestSupport;

import java.io.File;
import java.util.Collections;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.test.context.ContextConfiguration;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import standin.sefaz.SefazStandIn;

public class Exemplo extends AbstractNFeServiceImplIntegration {

	public static void main(String[] args) throws Exception {
		SefazStandIn sefaz = new SefazStandIn(0);
		sefaz.start();
		GreenMail correio = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		correio.start();
		File guardaDeChaves = File.createTempFile("jnfe", ".p12");
		guardaDeChaves.delete();
		System.setProperty("sefaz.port", String.valueOf(sefaz.getPort()));
		System.setProperty("mail.port", String.valueOf(correio.getSmtp().getPort()));
		System.setProperty("keystore.location", guardaDeChaves.getPath());
		// the ten files that AbstractNFeServiceImplIntegration lists (layout 2.00)
		String[] contextos = Exemplo.class.getSuperclass()
				.getAnnotation(ContextConfiguration.class).locations();
		try (ClassPathXmlApplicationContext contexto = new ClassPathXmlApplicationContext(contextos)) {
			Exemplo exemplo = new Exemplo();
			contexto.getAutowireCapableBeanFactory().autowireBean(exemplo);
			exemplo.setUp();
			CredencialTestSupport.criaGuardaDeChaves(guardaDeChaves.getPath(), "changeit",
					exemplo.namespace.getDefaultEntity().getAlias());
			CredencialTestSupport.entra(exemplo.namespace.getDefaultEntity());
			exemplo.emite("destinatario@localhost");
			for (MimeMessage mensagem: correio.getReceivedMessages()) {
				BodyPart anexo = ((Multipart) mensagem.getContent()).getBodyPart(0);
				System.out.println("Mensagem recebida: para " + mensagem.getAllRecipients()[0] + ", assunto "
						+ mensagem.getSubject() + ", anexo " + anexo.getFileName() + " (" + anexo.getContentType()
						+ ", " + anexo.getSize() + " bytes)");
			}
		}
		finally {
			correio.stop();
			sefaz.stop();
			guardaDeChaves.delete();
		}
	}

	/**
	 * Service status, then one note stored, sent, polled and handed out by e-mail.
	 */
	void emite(String email) {
		RetConsStatServ status = nFeMgr.nfeStatusServicoNF(serie.getEmitente(), TpAmb.HOMOLOGACAO);
		System.out.println("Status do serviço: " + status.getCStat() + " " + status.getXMotivo());
		JNFe nFe = criaNFe(serie, criaCliente(serie.getEntity()), 1);
		nFe.setEmail(email);
		nFeMgr.storeNFe(nFe);
		System.out.println("NF-e gravada: chave " + nFe.getChNFe() + ", cNF " + nFe.getCNF());
		EnvNFe envNFe = nFeMgr.nfeEnvioLote(Collections.singletonList(nFe), ProcEmi.APLICATIVO_CONTRIB,
				TpAmb.HOMOLOGACAO);
		System.out.println("Lote enviado: " + envNFe.getCStat() + ", recibo " + envNFe.getNRec());
		RetConsReciNFe retorno = nFeMgr.nfeRetRecepcao(envNFe, 1);
		System.out.println("Recibo consultado: " + retorno.getCStat() + " " + retorno.getXMotivo());
		for (ProtNFe protNFe: retorno.getProtNFe()) {
			System.out.println("Protocolo " + protNFe.getNProt() + ": " + protNFe.getCStat() + " "
					+ protNFe.getXMotivo());
			System.out.println("nfeProc enviado por e-mail:\n" + nFeMgr.procNFe(protNFe, true));
		}
	}

}

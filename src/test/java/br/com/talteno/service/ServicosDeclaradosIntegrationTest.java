/*
 * consultaCadastro, procCancNFe e validaRetEnviNFe (leiaute 2.00) contra o substituto da SEFAZ.
 */
package br.com.talteno.service;

import static br.com.talteno.service.CancelamentoInutilizacaoConsultaIntegrationTest.JUSTIFICATIVA;
import static br.com.talteno.service.CancelamentoInutilizacaoConsultaIntegrationTest.autoriza;
import static org.junit.Assert.*;

import br.com.talteno.base.TpAmb;
import br.com.talteno.core.AbstractRet;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetCancNFe;
import br.com.talteno.core.RetConsCad;
import br.com.talteno.core.RetEnviNFe;
import br.com.talteno.test.AbstractSefazIntegrationTest;

import javax.annotation.Resource;

import org.helianto.core.repository.FilterDao;
import org.helianto.partner.Customer;
import org.junit.Test;

public class ServicosDeclaradosIntegrationTest extends AbstractSefazIntegrationTest {

	/**
	 * Loads a cancellation return back by id, so procCancNFe works on the stored copy.
	 */
	@Resource
	private FilterDao<AbstractRet> retDao;

	@Test
	public void consultaCadastro() {
		Customer cliente = criaCliente(serie.getEntity());
		// Before any note for this customer is authorised the query answers 259, and after one is
		// authorised it answers 111.
		assertEquals("259", nFeMgr.consultaCadastro(cliente).getCStat());

		autoriza(nFeMgr, criaNFe(serie, cliente, 1));
		RetConsCad retConsCad = nFeMgr.consultaCadastro(cliente);

		assertEquals("111", retConsCad.getCStat());
		assertEquals("Consulta cadastro com uma ocorrência", retConsCad.getXMotivo());
		assertEquals("PR", retConsCad.getUF());
		assertEquals("76489525000102", retConsCad.getCNPJ());
		assertEquals("3090032410", retConsCad.getIE());
		assertEquals("RAZAOSOCIAL_", retConsCad.getXNome());
		assertEquals("1", retConsCad.getCSit());
		assertTrue(retConsCad.getId() > 0);
		// The emitter can be queried as well as a customer.
		assertEquals("111", nFeMgr.consultaCadastro(serie.getEmitente()).getCStat());
	}

	@Test
	public void procCancNFe() {
		// Number 2 keeps this note apart from the number 1 note of consultaCadastro.
		ProtNFe protNFe = autoriza(nFeMgr, criaNFe(serie, criaCliente(serie.getEntity()), 2));
		RetCancNFe retCancNFe = nFeMgr.nfeCancelamentoNF(protNFe, JUSTIFICATIVA);

		// o retorno como foi guardado
		String procCancNFe = nFeMgr.procCancNFe((RetCancNFe) retDao.load(AbstractRet.class, retCancNFe.getId()));

		// The XML declaration is stripped so that the signed request can be found inside
		// procCancNFe, which carries its own declaration only at the start.
		String cancNFe = retCancNFe.getXmlCancNFe().replaceFirst("^<\\?xml[^>]*\\?>", "");
		// The request's Id is "ID" plus the access key, and the return's Id is "ID" plus the
		// protocol number. dhRecbto must be exactly 19 characters of digits, dashes, "T" and
		// colons.
		assertTrue(procCancNFe, procCancNFe.matches("(?s)<\\?xml[^>]*\\?><procCancNFe [^>]*versao=\"2.00\">"
				+ "<cancNFe [^>]*><infCanc Id=\"ID" + protNFe.getChNFe() + "\">.*<Signature .*</cancNFe>"
				+ "<retCancNFe versao=\"2.00\"><infCanc Id=\"ID" + retCancNFe.getNProt() + "\"><tpAmb>2</tpAmb>"
				+ "<verAplic>[^<]+</verAplic><cStat>101</cStat><xMotivo>[^<]+</xMotivo><cUF>41</cUF>"
				+ "<chNFe>" + protNFe.getChNFe() + "</chNFe><dhRecbto>[-0-9T:]{19}</dhRecbto>"
				+ "<nProt>" + retCancNFe.getNProt() + "</nProt></infCanc></retCancNFe></procCancNFe>"));
		// procCancNFe must embed the signed request exactly as sent, not a rebuilt copy.
		assertTrue(procCancNFe.contains(cancNFe));
		// cancelamento recusado (já cancelada): não há procCancNFe
		assertEquals("", nFeMgr.procCancNFe(nFeMgr.nfeCancelamentoNF(protNFe, JUSTIFICATIVA)));
	}

	@Test
	public void validaRetEnviNFe() {
		EnvNFe envNFe = new EnvNFe(serie);
		envNFe.setVersao("2.00");
		RetEnviNFe retEnviNFe = new RetEnviNFe();
		// A distinct String instance is used, so the check passes only if the versions are
		// compared by value.
		retEnviNFe.setVersao(new String("2.00"));

		// The test passes when no exception is thrown.
		nFeMgr.validaRetEnviNFe(retEnviNFe, envNFe);
	}

	@Test
	public void retornoDeOutroAmbienteOuVersaoRecusado() {
		EnvNFe envNFe = new EnvNFe(serie);
		envNFe.setVersao("2.00");
		RetEnviNFe outraVersao = new RetEnviNFe();
		outraVersao.setVersao("1.10");
		RetEnviNFe outroAmbiente = new RetEnviNFe();
		outroAmbiente.setVersao("2.00");
		outroAmbiente.setTpAmb(TpAmb.PRODUCAO);
		// Each return differs from envNFe in one field, the version or the environment, and each
		// must raise IllegalArgumentException.
		for (RetEnviNFe retEnviNFe: new RetEnviNFe[] {outraVersao, outroAmbiente}) {
			try {
				nFeMgr.validaRetEnviNFe(retEnviNFe, envNFe);
				fail();
			} catch (IllegalArgumentException e) {
			}
		}
	}

}

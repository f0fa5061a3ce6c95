/*
 * Starts the project's application contexts and checks what the installer writes at start-up: the
 * issuer with its city, CNPJ, state registration, e-mail and series, its fourteen services, one
 * CFOP and the five service groups and items. A second context over the same database must leave
 * every one of these unchanged. A city code unknown to the installer, passed through the system
 * property emitente.municipio, must make the context fail to start.
 */
package br.com.talteno.core.standalone;

import static org.junit.Assert.*;

import br.com.talteno.core.CFOP;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.GrupoServico;
import br.com.talteno.core.Municipio;
import br.com.talteno.test.AbstractNFeServiceImplIntegration;
import br.com.talteno.util.CNPJUtils;

import javax.annotation.Resource;

import org.helianto.core.repository.FilterDao;
import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.test.context.ContextConfiguration;

/**
 * Start-up install: the ten context files install the issuer and its data once.
 */
public class JNFeInstallerIntegrationTest extends AbstractNFeServiceImplIntegration {

	@Resource
	private FilterDao<GrupoServico> grupoServicoDao;

	@Resource
	private FilterDao<Emitente> emitenteDao;

	private static String[] contextos() {
		return AbstractNFeServiceImplIntegration.class.getAnnotation(ContextConfiguration.class).locations();
	}

	@Test
	public void instalaEmitenteSerieServicosECFOPs() {
		// The issuer is loaded again from the database by its private entity, not taken from
		// serie, so the asserts check what was stored.
		Emitente emitente = emitenteDao.findUnique(serie.getEmitente().getPrivateEntity(), Emitente.class);
		assertTrue(emitente.getProvince() instanceof Municipio);
		assertEquals("4106902", emitente.getProvince().getProvinceCode());
		assertEquals("11222333000181", CNPJUtils.getCNPJ(emitente));
		assertEquals("9012345678", CNPJUtils.getIE(emitente));
		assertEquals("nfe@localhost", emitente.getEmail());
		assertEquals("55", serie.getSerieModelo());
		assertEquals(1, serie.getSerieNumero());
		assertEquals(14, emitente.getServicos().size());
		assertNotNull(cFOPDao.findUnique(namespace.getDefaultOperator(), "102", "567"));
		assertItensDeServico();

		// a second start over the same database installs nothing twice
		new ClassPathXmlApplicationContext(contextos()).close();
		// Reloaded after the second start, so the count of services reflects the database and not
		// the object read before.
		emitente = emitenteDao.findUnique(serie.getEmitente().getPrivateEntity(), Emitente.class);
		assertEquals(14, emitente.getServicos().size());
		assertItensDeServico();
		assertNotNull(cFOPDao.findUnique(namespace.getDefaultOperator(), "102", "567"));
	}

	// findUnique fails on a duplicate, so this also shows that each row is there once
	private void assertItensDeServico() {
		// Two groups with their items, in document order: 01 with 0101 and 0102, then 17 with
		// 1719.
		for (String codigo: new String[] {"01", "0101", "0102", "17", "1719"}) {
			assertNotNull(codigo, grupoServicoDao.findUnique(namespace.getDefaultOperator(), codigo));
		}
	}

	@Test
	public void municipioDesconhecidoInterrompeAPartida() {
		// The test expects the context to read the issuer's city code from this property,
		// overriding the value it would use otherwise.
		System.setProperty("emitente.municipio", "9999999");
		try {
			new ClassPathXmlApplicationContext(contextos()).close();
			fail();
		} catch (BeanCreationException e) {
			// getMostSpecificCause walks down the cause chain, so the installer's own message is
			// compared rather than Spring's wrapping text.
			assertEquals("Requires valid province or city code", e.getMostSpecificCause().getMessage());
		} finally {
			// Cleared in finally so later contexts, in this class or others in the same JVM, start
			// with the normal city code again.
			System.clearProperty("emitente.municipio");
		}
	}
}

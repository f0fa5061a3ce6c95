/*
 * Feeds ItemServicoParseStrategyImpl a classpath document and small inline documents. Groups and
 * items come back as one list in document order, items as ItemServico and groups as plain
 * GrupoServico. Each malformed entry makes the strategy throw IllegalArgumentException with a
 * fixed message.
 */
package br.com.talteno.service;

import static org.junit.Assert.*;

import br.com.talteno.core.GrupoServico;
import br.com.talteno.core.ItemServico;

import java.util.List;

import org.helianto.core.Operator;
import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;

/**
 * Reading the service groups and items.
 */
public class ItemServicoParseStrategyImplTest {

	private ItemServicoParseStrategyImpl strategy = new ItemServicoParseStrategyImpl();

	private Operator operator = new Operator("DEFAULT");

	@Test
	public void leGruposEItensNaOrdemDoDocumento() {
		List<? extends GrupoServico> lista = strategy.parseItemServico(operator,
				new ClassPathResource("META-INF/data/itens-servico.xml"));
		// Each group comes before its items: 01 with 0101 and 0102, then 17 with 1719.
		String[] codigos = {"01", "0101", "0102", "17", "1719"};
		assertEquals(codigos.length, lista.size());
		for (int i = 0; i < codigos.length; i++) {
			assertEquals(codigos[i], lista.get(i).getServicoCodigo());
		}
		assertFalse(lista.get(0) instanceof ItemServico);
		assertTrue(lista.get(1) instanceof ItemServico);
	}

	@Test
	public void recusaItemSemGrupoCodigoVazioETipoDesconhecido() {
		// An item before any group, an empty code even on a group, and a type other than grupo or
		// serv are each refused.
		assertRecusa("<s><serv tipo='serv' cod='0101' nome='x'/></s>", "Item de serviço requer um grupo de serviço.");
		assertRecusa("<s><serv tipo='grupo' cod='' nome='x'/></s>", "Item de serviço requer um código.");
		assertRecusa("<s><serv tipo='outro' cod='01' nome='x'/></s>", "Tipo de serviço deve ser 'grupo' ou 'serv'.");
	}

	private void assertRecusa(String xml, String mensagem) {
		try {
			strategy.parseItemServico(operator, new ByteArrayResource(xml.getBytes()));
			fail(xml);
		} catch (IllegalArgumentException e) {
			assertEquals(mensagem, e.getMessage());
		}
	}
}

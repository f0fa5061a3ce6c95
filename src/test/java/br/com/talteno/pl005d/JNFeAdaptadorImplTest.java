/*
 * Access key of layout 1.10: the 44 digits that JNFeAdaptadorImpl.criaChNFe builds from a note and
 * the notes it refuses.
 */
package br.com.talteno.pl005d;

import static org.junit.Assert.*;

import br.com.talteno.core.Emitente;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.Municipio;
import br.com.talteno.core.NotaIncompletaException;
import br.com.talteno.test.JNFeTestSupport;

import java.util.GregorianCalendar;

import org.helianto.core.Entity;
import org.helianto.core.KeyType;
import org.helianto.core.Operator;
import org.helianto.core.Province;
import org.junit.Test;

public class JNFeAdaptadorImplTest {

	/**
	 * The adapter is built directly, without a Spring context.
	 */
	private final JNFeAdaptadorImpl adaptador = new JNFeAdaptadorImpl();

	private JNFe nota(String cnpj, long nNF, long cNF) {
		Operator operator = new Operator("TESTE");
		Emitente emitente = new Emitente(new Entity(operator));
		emitente.setProvince(new Municipio("4106902", "Curitiba", new Province(operator, "PR", "Paraná")));
		if (cnpj!=null) {
			// Without this pair the issuer has no CNPJ, which is the first refused case below.
			emitente.addKeyValuePair(new KeyType(operator, "CNPJ"), cnpj);
		}
		// Series model 55 and number 1 give the mod and série parts of the key.
		JNFe nFe = JNFeTestSupport.cria(new JNFeSerie(emitente, "55", 1), nNF);
		nFe.setCNF(cNF);
		nFe.setDEmi(new GregorianCalendar(2010, 2, 15).getTime());
		return nFe;
	}

	@Test
	public void criaChaveDeAcesso() {
		// cUF 41, AAMM 1003, CNPJ, mod 55, série 001, nNF, cNF e o dígito do módulo 11
		JNFe nFe = nota("11222333000181", 123, 456);
		nFe.setChNFe(adaptador.criaChNFe(nFe));
		// 44 digits: cUF (2), AAMM (4), CNPJ (14), mod (2), série (3), then nNF 123 and cNF 456
		// each padded to nine digits, then the check digit 4, which getCDV returns after setChNFe.
		assertEquals("41100311222333000181550010000001230000004564", nFe.getChNFe());
		assertEquals("4", nFe.getCDV());
		// resto 1 dá dígito 0
		assertEquals("41100311222333000181550010000001230000004670", adaptador.criaChNFe(nota("11222333000181", 123, 467)));
	}

	@Test
	public void recusaNotaSemCNPJOuSemNumero() {
		// The second note has nNF 0; both must throw NotaIncompletaException, and a returned key
		// fails the test.
		for (JNFe nFe: new JNFe[] { nota(null, 123, 456), nota("11222333000181", 0, 456) }) {
			try {
				adaptador.criaChNFe(nFe);
				fail("aceitou "+nFe);
			} catch (NotaIncompletaException e) {
			}
		}
	}

}

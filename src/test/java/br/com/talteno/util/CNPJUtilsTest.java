/*
 * A UF de um endereço: a do município ou a da própria província, e nula quando o endereço não dá
 * nenhuma.
 */
package br.com.talteno.util;

import static org.junit.Assert.*;

import br.com.talteno.base.UF;
import br.com.talteno.core.Municipio;

import org.helianto.core.Province;
import org.helianto.partner.Partner;
import org.junit.Test;

public class CNPJUtilsTest {

	private static Partner endereco(Province province) {
		Partner partner = new Partner();
		partner.setProvince(province);
		return partner;
	}

	@Test
	public void ufDoEndereco() {
		Province pr = new Province(null, "PR", "Paraná");
		assertEquals(UF.PR, CNPJUtils.getUF(endereco(new Municipio("4106902", "Curitiba", pr))));
		assertEquals(UF.PR, CNPJUtils.getUF(endereco(pr)));
		// sem UF
		assertNull(CNPJUtils.getUF(endereco(new Province(null, "XX", "Exterior"))));
		assertNull(CNPJUtils.getUF(endereco(new Municipio("9999999", "Exterior", null))));
		assertNull(CNPJUtils.getUF(endereco(null)));
		assertNull(CNPJUtils.getUF(null));
	}
}

/*
 * Base of the adapters that write NF-e values as text. f2d and f4d give the plain decimal form the
 * layout expects: '.' as separator, no grouping and exactly two or four fraction digits. Extra
 * digits are cut off (RoundingMode.DOWN), as JNFe's own formatter does, and null is written as
 * zero.
 */
package br.com.talteno.base.adapter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formatação de valores da NF-e.
 */
public abstract class AbstractNFeAdaptadorBean extends AbstractNFeAdapter {

	/**
	 * Valor com duas casas decimais, por exemplo 10.5 => "10.50".
	 */
	public String f2d(BigDecimal valor) {
		return formata(valor, 2);
	}

	/**
	 * Valor com quatro casas decimais, por exemplo 1 => "1.0000".
	 */
	public String f4d(BigDecimal valor) {
		return formata(valor, 4);
	}

	protected String formata(BigDecimal valor, int casas) {
		if (valor==null) {
			valor = BigDecimal.ZERO;
		}
		return valor.setScale(casas, RoundingMode.DOWN).toPlainString();
	}

}

/*
 * Ensures an operator carries the key types and province that series tests rely on, returning an
 * existing entry by code when found and creating one otherwise. Missing key types are added to the
 * operator's collection, so repeated calls return the same instance. The province helper builds a
 * new PR province without adding it, so each miss yields a fresh object.
 */
package br.com.talteno.test;

import br.com.talteno.base.TpSerie;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.JNFeSerie;

import org.helianto.core.KeyType;
import org.helianto.core.Operator;
import org.helianto.core.Province;

public class SerieTestSupport {

	static int testKey = 0;

	/**
	 * Only the issuer is passed on; tpSerie does not affect the result.
	 */
	public static JNFeSerie cria(TpSerie tpSerie, Emitente emitente) {
		return new JNFeSerie(emitente);
	}

	/**
	 * Garante uma chave de cpf/cnpj. Caso o operador não possua essa chave, cria
	 * uma válida.
	 * 
	 * @param operator
	 */
	public static KeyType garanteChaveCNPJNoOperador(Operator operator) {
		// Linear scan by exact, case-sensitive code; the first match wins if duplicates exist.
		for (KeyType key : operator.getKeyTypes()) {
			if (key.getKeyCode().equals("CNPJ")) {
				return key;
			}
		}
		return garanteChaveNoOperador("CNPJ", operator);
	}

	/**
	 * Garante uma chave de IE. Caso o operador não possua essa chave, cria uma
	 * válida.
	 * 
	 * @param operator
	 */
	public static KeyType garanteChaveIENoOperador(Operator operator) {
		for (KeyType key : operator.getKeyTypes()) {
			if (key.getKeyCode().equals("IE")) {
				return key;
			}
		}
		return garanteChaveNoOperador("IE", operator);
	}

	/**
	 * Garante uma chave de IM. Caso o operador não possua essa chave, cria uma
	 * válida.
	 * 
	 * @param operator
	 */
	public static KeyType garanteChaveIMNoOperador(Operator operator) {
		for (KeyType key : operator.getKeyTypes()) {
			if (key.getKeyCode().equals("IM")) {
				return key;
			}
		}
		return garanteChaveNoOperador("IM", operator);
	}

	/**
	 * Cria uma chave válida e a adiciona ao operador.
	 * 
	 * @param keyCode
	 * @param operator
	 */
	private static KeyType garanteChaveNoOperador(String keyCode, Operator operator) {
		KeyType ieKey = new KeyType(operator, keyCode);
		// Adding the key to the operator is what lets the next lookup for this code find it
		// instead of creating another.
		operator.getKeyTypes().add(ieKey);
		return ieKey;
	}

	/**
	 * Recupera a província PR do operador. Caso o operador não a possua, cria
	 * uma nova.
	 * 
	 * @param operator
	 */
	public static Province garanteProvinciaNoOperador(Operator operator) {
		for (Province province : operator.getProvinces()) {
			if (province.getProvinceCode().equals("PR")) {
				return province;
			}
		}
		return new Province(operator, "PR", "Paraná");
	}
}

/*
 * Reads fiscal identifiers and location data from partners and addresses. Key lookups search the
 * partner's own keys first and then its private entity's registry keys, returning the first value
 * whose key type code matches exactly. When no key matches, the result is an empty string, while
 * the UF and municipality helpers return null when the input gives nothing usable.
 */
package br.com.talteno.util;

import br.com.talteno.base.UF;
import br.com.talteno.core.Municipio;

import org.helianto.core.Addressee;
import org.helianto.core.KeyType;
import org.helianto.core.Province;
import org.helianto.core.base.AbstractAddress;
import org.helianto.partner.Partner;
import org.helianto.partner.PartnerKey;
import org.helianto.partner.PrivateEntityKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilitário de Parceiros baseados no UnitType Registry típico do CNPJ.
 * 
 */
public class CNPJUtils {
	
	/**
	 * Recupera o CPF a partir de um parceiro.
	 * 
	 * @param partner
	 */
	public static String getCPF(Partner partner) {
		// The CPF, CNPJ, IE and IM getters differ only in the code they pass to getKey.
		return getKey(partner, "CPF");
	}


	/**
	 * Recupera o CNPJ a partir de um parceiro.
	 * 
	 * @param partner
	 */
	public static String getCNPJ(Partner partner) {
		return getKey(partner, "CNPJ");
	}

	/**
	 * Recupera o IE a partir de um parceiro.
	 * 
	 * @param partner
	 */
	public static String getIE(Partner partner) {
		return getKey(partner, "IE");
	}

	/**
	 * Recupera o IM a partir de um parceiro.
	 * 
	 * @param partner
	 */
	public static String getIM(Partner partner) {
		return getKey(partner, "IM");
	}

	/**
	 * Recupera uma chave genérica.
	 * 
	 * @param partner
	 * @param keyCode
	 */
	public static String getKey(Partner partner, String keyCode) {
		// procura nas chaves do parceiro.
		if(partner!=null && partner.getPartnerKeys()!=null) {
			for (PartnerKey partnerKey : partner.getPartnerKeys()) {
				// Keys without a key type are skipped rather than failing the scan.
				KeyType chave = partnerKey.getKeyType();
				logger.debug("Recuperando {}.", chave);
				if (chave!=null && chave.getKeyCode().equals(keyCode)) {
					logger.debug("Chave recuperada do parceiro {}: {}.", partner, partnerKey.getKeyValue());
					return partnerKey.getKeyValue();
				}
			}
			// procura nas chaves do cadastro.
			if (partner.getPrivateEntity().getPartnerRegistryKeys()!=null) {
				for (PrivateEntityKey partnerRegistryKey : partner.getPrivateEntity().getPartnerRegistryKeys()) {
					if (partnerRegistryKey.getKeyType().getKeyCode().equals(keyCode)) {
						logger.debug("Chave recuperada do parceiro {}: {}.", partner.getPrivateEntity(), partnerRegistryKey.getKeyValue());
						return partnerRegistryKey.getKeyValue();
					}
				}
			}
		}
		logger.warn("A chave '" + keyCode + "' não existe nem para o parceiro nem para o cadastro.");
		// Callers get "" rather than null, so a missing key cannot be told apart from a key stored
		// with an empty value.
		return "";
	}

	/**
	 * Recupera o UF a partir do endereço principal do parceiro. 
	 * 
	 * @param enderecoPrincipal
	 */
	public static UF getUF(Addressee enderecoPrincipal) {
		// A null address goes straight to the warning and returns null.
		if(enderecoPrincipal!=null) {
			Province province = enderecoPrincipal.getProvince();
			UF uf = null;
			// For a municipality the UF comes from its parent province's code, otherwise from the
			// province's own code; a code that names no UF constant, or a missing province or code,
			// leaves it null.
			try {
				if(province instanceof Municipio) {
					uf = UF.valueOf(((Municipio) province).getUf().getProvinceCode());
				}
				else {
					uf = UF.valueOf(province.getProvinceCode());
				}
			} catch (IllegalArgumentException | NullPointerException e) {
				uf = null;
			}
			if (uf != null) {
				if(logger.isDebugEnabled()) {
					logger.debug("UF "+uf+" recuperada a partir do endereço "+ enderecoPrincipal );
				}
				return uf;
			}
			if(logger.isDebugEnabled()) {
				logger.debug("Uf nï¿½o pode ser recuperada a partir de do endereï¿½o " + enderecoPrincipal);
			}
		}
		logger.warn("UF não pode ser recuperada por que o endereço é nulo.");
		return null;
	}
	
	/**
	 * Recupera o Municipio a partir do parceiro. 
	 * 
	 * @param parceiro
	 */
	public static Municipio getMun(Partner parceiro) {
		// A partner whose province is not a Municipio also yields null.
		if(parceiro!=null && parceiro.getProvince() instanceof Municipio) {
			return (Municipio) parceiro.getProvince();
		}
		logger.warn("O município não pode ser recuperado por que o parceiro é nulo.");
		return null;
	}

	/**
	 * Recupera o Municipio a partir do endereço principal do parceiro. 
	 * 
	 * @param enderecoPrincipal
	 */
	public static Municipio getMun(AbstractAddress enderecoPrincipal) {
		
		if(enderecoPrincipal!=null) {
			Province province = enderecoPrincipal.getProvince();
			// Only a Municipio province is returned; a plain province falls through to null.
			if (province instanceof Municipio) {
				return (Municipio) province;
			}
			if(logger.isDebugEnabled()) {
				logger.debug("");
			}
		}
		logger.warn("O município não pode ser recuperado por que o endereço é nulo.");
		return null;
	}

	private static final Logger logger = LoggerFactory.getLogger(CNPJUtils.class);

}

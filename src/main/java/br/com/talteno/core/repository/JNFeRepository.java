/*
 * Spring configuration exposing one FilterDao bean per JNFe domain class, each obtained from the
 * inherited getFilterDao. Most calls pass, after the class, property names of that class, such as
 * envNFe and internalNumber for JNFeXml, the same pair JNFeXmlFilter.doSelect matches on. EnvNFe,
 * JNFe and AbstractRet pass only the class. Bean names come from the method names, so renaming a
 * method changes the bean's name.
 */
package br.com.talteno.core.repository;

import br.com.talteno.core.AbstractRet;
import br.com.talteno.core.AddressData;
import br.com.talteno.core.CFOP;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.GrupoServico;
import br.com.talteno.core.InutNFe;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.JNFeXml;
import br.com.talteno.core.Prestador;
import br.com.talteno.core.Reboque;
import br.com.talteno.core.ServicoWeb;
import br.com.talteno.core.Veiculo;

import org.helianto.core.repository.FilterDao;
import org.helianto.core.repository.base.AbstractRepositoryConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * JPA repository.
 *
 */
@Configuration
public class JNFeRepository
	extends AbstractRepositoryConfiguration {

	@Bean
	public FilterDao<Emitente> emitenteDao() {
		return getFilterDao(Emitente.class, "privateEntity", "class");
	}

	@Bean
	public FilterDao<Prestador> prestadorDao() {
		return getFilterDao(Prestador.class, "privateEntity", "class");
	}

	@Bean
	public FilterDao<AddressData> addressDataDao() {
		return getFilterDao(AddressData.class, "operator", "province");
	}

	@Bean
	public FilterDao<JNFeSerie> serieDao() {
		return getFilterDao(JNFeSerie.class, "entity", "builderCode");
	}

	@Bean
	public FilterDao<CFOP> cFOPDao() {
		// Passes three names after the class, one more than most of the other DAOs here.
		return getFilterDao(CFOP.class, "operator", "dataCode", "aplic");
	}

	@Bean
	public FilterDao<InutNFe> inutNFeDao() {
		return getFilterDao(InutNFe.class, "serie", "NNFIni", "NNFFin");
	}

	@Bean
	public FilterDao<EnvNFe> envNFeDao() {
		return getFilterDao(EnvNFe.class);
	}

	@Bean
	public FilterDao<JNFeXml> jNFeXmlDao() {
		return getFilterDao(JNFeXml.class, "envNFe", "internalNumber");
	}

	@Bean
	public FilterDao<JNFe> nFeDao() {
		return getFilterDao(JNFe.class);
	}

	@Bean
	public FilterDao<Veiculo> veiculoDao() {
		return getFilterDao(Veiculo.class, "transportadora", "placa");
	}

	@Bean
	public FilterDao<Reboque> reboqueDao() {
		return getFilterDao(Reboque.class, "NFe", "seq");
	}

	@Bean
	public FilterDao<AbstractRet> retDao() {
		// The DAO is typed to AbstractRet itself rather than to any particular subclass.
		return getFilterDao(AbstractRet.class);
	}

	@Bean
	public FilterDao<ServicoWeb> servicoWebDao() {
		// Names emitente and servicoSigla; ServicoWebFilter's doFilter likewise matches on the
		// emitente's id.
		return getFilterDao(ServicoWeb.class, "emitente", "servicoSigla");
	}

	@Bean
	public FilterDao<GrupoServico> grupoServicoDao() {
		return getFilterDao(GrupoServico.class, "operator", "servicoCodigo");
	}

}

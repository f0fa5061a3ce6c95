/*
 * The project's filters through the DAO beans of JNFeRepository: notes, web services, CFOPs,
 * series and address data, over the rows the context installs and a few the test stores.
 */
package br.com.talteno.core.filter;

import static org.junit.Assert.*;

import br.com.talteno.base.TpAmb;
import br.com.talteno.base.TpServico;
import br.com.talteno.core.AddressData;
import br.com.talteno.core.CFOP;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.ServicoWeb;
import br.com.talteno.core.filter.classic.AddressDataFilter;
import br.com.talteno.core.filter.classic.JNFeFilter;
import br.com.talteno.core.filter.classic.ServicoWebFilter;
import br.com.talteno.test.AbstractNFeServiceImplIntegration;
import br.com.talteno.test.CFOPTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Resource;

import org.helianto.core.Entity;
import org.helianto.core.Operator;
import org.helianto.core.Province;
import org.helianto.core.repository.BasicDao;
import org.helianto.core.repository.FilterDao;
import org.helianto.partner.Customer;
import org.junit.Test;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Os filtros do projeto encontram pelos DAOs as linhas certas, e nenhuma outra, entre as que o
 * contexto instala e as que o teste guarda.
 */
public class FiltrosIntegrationTest extends AbstractNFeServiceImplIntegration {

	@Resource
	private BasicDao<Entity> entityDao;

	@Resource
	private FilterDao<EnvNFe> envNFeDao;

	@Resource
	private FilterDao<JNFeSerie> serieDao;

	@Resource
	private FilterDao<ServicoWeb> servicoWebDao;

	@Resource
	private FilterDao<AddressData> addressDataDao;

	@Test
	public void encontraNotasPorEntidadeChaveELote() {
		// n3 goes to another entity with the same number 1 as n1, so a filter that ignored the
		// entity would return it.
		Entity entidade = serie.getEntity();
		EnvNFe lote = new EnvNFe(entidade, 1);
		envNFeDao.saveOrUpdate(lote);
		JNFe n1 = nota(entidade, 1, "K1", lote);
		JNFe n2 = nota(entidade, 2, "K2", null);
		JNFe n3 = nota(outraEntidade(), 1, "K3", null);

		// Compared as sets because this filter's order is not checked; n3 must be left out.
		assertEquals(new HashSet<Object>(ids(n1, n2)), new HashSet<Object>(ids(nFeDao.find(new JNFeFilter(entidade)))));
		JNFeFilter filtro = new JNFeFilter(entidade);
		filtro.setChNFe("K2");
		assertEquals(ids(n2), ids(nFeDao.find(filtro)));
		filtro = new JNFeFilter(entidade);
		filtro.setEnvNFe(lote);
		assertEquals(ids(n1), ids(nFeDao.find(filtro)));

		// The key-only adapter finds n3 even though no entity is given.
		assertEquals(ids(n3), ids(nFeDao.find(new JNFeFilterAdapter("K3"))));
		// Number 1 within the entity gives n1 and not n3, which has the same number elsewhere.
		assertEquals(ids(n1), ids(nFeDao.find(new JNFeFilterAdapter(entidade, 1))));
		// With number 0 the adapter is expected not to restrict by number, so only the batch set
		// on its form narrows the result to n1.
		JNFeFilterAdapter adaptador = new JNFeFilterAdapter(entidade, 0);
		adaptador.getForm().setEnvNFe(lote);
		assertEquals(ids(n1), ids(nFeDao.find(adaptador)));
	}

	@Test
	public void encontraServicosWebPorEntidadeEEmitente() {
		Emitente emitente = serie.getEmitente();
		// the same service in another entity, and another partner of the issuer's entity
		servicoWebDao.saveOrUpdate(new ServicoWeb(partnerDao.merge(new Customer(outraEntidade(), "ESTRANHO")),
				TpServico.CONSULTA_SERV, TpAmb.HOMOLOGACAO, "2.00"));
		servicoWebDao.saveOrUpdate(new ServicoWeb(partnerDao.merge(criaCliente(emitente.getEntity())),
				TpServico.RECEPCAO, TpAmb.PRODUCAO, "2.00"));

		// By entity the test expects a single row, the issuer's CONSULTA_SERV in HOMOLOGACAO;
		// neither row stored above is returned, not even the one for another partner of the same
		// entity.
		List<ServicoWeb> servicos = servicoWebDao.find(new ServicoWebFilter(emitente.getEntity()));
		assertEquals(1, servicos.size());
		assertServico(emitente, TpServico.CONSULTA_SERV, TpAmb.HOMOLOGACAO, servicos.get(0));
		// The other partner's row also has RECEPCAO, PRODUCAO and 2.00, so only the issuer
		// criterion keeps it out of this one-row result.
		servicos = servicoWebDao.find(new ServicoWebFilter(emitente, TpAmb.PRODUCAO, TpServico.RECEPCAO, "2.00"));
		assertEquals(1, servicos.size());
		assertServico(emitente, TpServico.RECEPCAO, TpAmb.PRODUCAO, servicos.get(0));
	}

	@Test
	public void encontraCFOPsSeriesEEnderecos() {
		Operator operador = namespace.getDefaultOperator();
		// A CFOP built only as a query: code 101 and tpNF '1', with an empty third argument.
		CFOP forma = new CFOP(operador, "101", "");
		forma.setTpNF('1');
		List<CFOP> cfops = cFOPDao.find(new CFOPFilterAdapter(forma));
		assertEquals(1, cfops.size());
		assertEquals("567", cfops.get(0).getAplic());
		CFOP outro = CFOPTestSupport.cria(operador, "999", "X56");
		cFOPDao.saveOrUpdate(outro);
		// An empty code and the fragment x5 are expected to match X56 regardless of case, and that
		// row only; installed rows such as the one with 567 do not contain it.
		assertEquals(ids(outro), ids(cFOPDao.find(new CFOPFilterAdapter(operador, "", "x5"))));

		// another issuer of the same entity with the same model and number
		serieDao.saveOrUpdate(new JNFeSerie(new Emitente(serie.getEntity(), "OUTRO"), "55", 1));
		// The other series shares entity, model and number, so only the issuer criterion tells the
		// two apart.
		assertEquals(ids(serie), ids(serieDao.find(new JNFeSerieFilterAdapter(serie.getEmitente(), "55", 1))));

		Operator outroOperador = new Operator("OUTRO");
		operatorDao.saveOrUpdate(outroOperador);
		Province uf = municipio.getUf();
		// b is stored before a, yet the list is compared in the order a, b, so the result does not
		// follow storage order.
		AddressData b = endereco(operador, uf, "B", "80000001");
		AddressData a = endereco(operador, uf, "A", "80000002");
		// c hangs on the city rather than the state and d on another operator; neither must match
		// the state filter.
		endereco(operador, municipio, "C", "80000003");
		endereco(outroOperador, uf, "D", "80000002");
		// The empty braces make an anonymous subclass of AddressDataFilter.
		AddressDataFilter filtro = new AddressDataFilter(operador) {};
		filtro.setProvinceCode(uf.getProvinceCode());
		assertEquals(ids(a, b), ids(addressDataDao.find(filtro)));
		// Adding the postal code leaves a only; d has the same code but another operator.
		filtro.setPostalCode("80000002");
		assertEquals(ids(a), ids(addressDataDao.find(filtro)));
	}

	private Entity outraEntidade() {
		Entity outra = new Entity(namespace.getDefaultOperator());
		outra.setAlias("OUTRA");
		entityDao.saveOrUpdate(outra);
		return outra;
	}

	private JNFe nota(Entity entidade, long numero, String chNFe, EnvNFe lote) {
		JNFe nFe = new JNFe(entidade, numero);
		nFe.setChNFe(chNFe);
		nFe.setEnvNFe(lote);
		nFeDao.saveOrUpdate(nFe);
		return nFe;
	}

	private AddressData endereco(Operator operador, Province provincia, String address1, String postalCode) {
		AddressData endereco = new AddressData();
		endereco.setOperator(operador);
		endereco.setProvince(provincia);
		endereco.setAddress1(address1);
		endereco.setPostalCode(postalCode);
		addressDataDao.saveOrUpdate(endereco);
		return endereco;
	}

	private static void assertServico(Emitente emitente, TpServico tpServico, TpAmb tpAmb, ServicoWeb servico) {
		assertEquals(emitente.getId(), servico.getEmitente().getId());
		assertEquals(tpServico, servico.getTpServico());
		assertEquals(tpAmb, servico.getTpAmb());
	}

	private static List<Object> ids(Object... linhas) {
		return ids(Arrays.asList(linhas));
	}

	/**
	 * Reads the id property of each row through a BeanWrapper, so rows of any class compare by
	 * identifier, and the list keeps the query's order.
	 */
	private static List<Object> ids(List<?> linhas) {
		List<Object> ids = new ArrayList<Object>();
		for (Object linha: linhas) {
			ids.add(new BeanWrapperImpl(linha).getPropertyValue("id"));
		}
		return ids;
	}
}

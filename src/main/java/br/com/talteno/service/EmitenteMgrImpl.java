/*
 * Installs an issuer and its tables through the DAOs, finding first what is already stored so that
 * running it again over the same database adds nothing twice.
 *
 * The CFOP resource is UTF-8 text with one CFOP per line, fields separated by ";":
 *
 *     code;aplic;tpNF;name[;prioridade[;refNorm[;description]]]
 *
 * for example "102;567;1;Venda de mercadoria adquirida ou recebida de terceiros", whose aplic holds
 * the first digits the code takes (5102, 6102, 7102). tpNF is the
 * document type char ('0' entrada, '1' saída) and prioridade a single char; the optional fields
 * keep the CFOP defaults when absent, and the description may itself contain ";". Blank lines and
 * lines starting with "#" are skipped. A CFOP is stored only when none exists for the same
 * operator, code and aplic.
 */
package br.com.talteno.service;

import br.com.talteno.base.ModeloNFe;
import br.com.talteno.base.TpAmb;
import br.com.talteno.base.TpServico;
import br.com.talteno.core.CFOP;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.GrupoServico;
import br.com.talteno.core.ItemServico;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.ServicoWeb;
import br.com.talteno.core.filter.JNFeSerieFilterAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import javax.annotation.Resource;

import org.helianto.core.Entity;
import org.helianto.core.Operator;
import org.helianto.core.base.AbstractAddress;
import org.helianto.core.repository.BasicDao;
import org.helianto.core.repository.FilterDao;
import org.helianto.partner.Partner;
import org.helianto.partner.PrivateEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Instala emitentes.
 */
@Service("emitenteMgr")
public class EmitenteMgrImpl implements EmitenteMgr {

	public Emitente installEmitente(Entity entity, String partnerName, AbstractAddress address, String email, boolean reinstall) {
		// The emitente's private entity is the one of this entity under the partner name as alias.
		PrivateEntity privateEntity = privateEntityDao.findUnique(entity, partnerName);
		Emitente emitente = null;
		if (privateEntity!=null) {
			emitente = emitenteDao.findUnique(privateEntity, Emitente.class);
		}
		if (emitente!=null && !reinstall) {
			logger.debug("Emitente {} já instalado.", emitente);
			return emitente;
		}
		if (emitente==null) {
			if (privateEntity==null) {
				privateEntity = new PrivateEntity(entity, partnerName);
				privateEntity.setEntityName(partnerName);
				privateEntityDao.saveOrUpdate(privateEntity);
			}
			emitente = new Emitente(privateEntity);
		}
		emitente.setAddress1(address.getAddress1());
		emitente.setAddressNumber(address.getAddressNumber());
		emitente.setAddressDetail(address.getAddressDetail());
		emitente.setAddress2(address.getAddress2());
		emitente.setPostalCode(address.getPostalCode());
		emitente.setCityName(address.getCityName());
		emitente.setProvince(address.getProvince());
		emitente.getPrivateEntity().setMainEmail(email);
		emitenteDao.saveOrUpdate(emitente);
		logger.debug("Emitente {} instalado.", emitente);
		return emitente;
	}

	public JNFeSerie installSerie(Emitente emitente, ModeloNFe modelo, int serieNumero) {
		String serieModelo = modelo.toString();
		List<JNFeSerie> serieList = serieDao.find(
				new JNFeSerieFilterAdapter(emitente, serieModelo, serieNumero));
		// The filter may return more than the key asked for (series 0 matches every number), so
		// the key is checked here.
		if (serieList!=null) {
			for (JNFeSerie serie: serieList) {
				if (serie.getSerieNumero()==serieNumero && serieModelo.equals(serie.getSerieModelo())) {
					return serie;
				}
			}
		}
		JNFeSerie serie = new JNFeSerie(emitente, serieModelo, serieNumero);
		serieDao.saveOrUpdate(serie);
		return serie;
	}

	public void installItemServico(Operator operator, org.springframework.core.io.Resource rs) {
		// The list holds each group before its items; an item is attached to the stored instance
		// of the last group, which may come from an earlier installation.
		GrupoServico grupoServico = null;
		for (GrupoServico servico: itemServicoParseStrategy.parseItemServico(operator, rs)) {
			GrupoServico stored = grupoServicoDao.findUnique(operator, servico.getServicoCodigo());
			if (stored==null) {
				if (servico instanceof ItemServico) {
					((ItemServico) servico).setGrupoServico(grupoServico);
				}
				grupoServicoDao.saveOrUpdate(servico);
				stored = servico;
				logger.debug("Instalado {}.", servico);
			}
			if (!(servico instanceof ItemServico)) {
				grupoServico = stored;
			}
		}
	}

	public void installCFOP(Operator operator, org.springframework.core.io.Resource rs) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(rs.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine())!=null) {
					line = line.trim();
					if (line.length()==0 || line.startsWith("#")) {
						continue;
					}
					String[] campo = line.split(";", 7);
					if (campo.length<4) {
						throw new IllegalArgumentException("CFOP requer código, aplicação, tpNF e nome: "+line);
					}
					String code = campo[0].trim();
					String aplic = campo[1].trim();
					if (cFOPDao.findUnique(operator, code, aplic)!=null) {
						continue;
					}
					CFOP cfop = new CFOP(operator, code, aplic);
					if (campo[2].trim().length()>0) {
						cfop.setTpNF(campo[2].trim().charAt(0));
					}
					cfop.setDataName(campo[3].trim());
					if (campo.length>4 && campo[4].trim().length()>0) {
						cfop.setPrioridade(campo[4].trim().charAt(0));
					}
					if (campo.length>5) {
						cfop.setRefNorm(campo[5].trim());
					}
					if (campo.length>6) {
						cfop.setCFOPDesc(campo[6].trim());
					}
					cFOPDao.saveOrUpdate(cfop);
					logger.debug("Instalado CFOP {} aplic {}.", code, aplic);
				}
			}
			finally {
				reader.close();
			}
		}
		catch (IOException e) {
			throw new IllegalArgumentException("Unable to read from CFOP data file", e);
		}
	}

	public ServicoWeb installServicoWeb(Partner partner, TpAmb tpAmb, TpServico tpServico, String versao, String uri, String soapAction) {
		// The emitente's own set is searched, as NFeMgrImpl reads services from it; for a stored
		// emitente it holds every service stored before.
		Emitente emitente = (Emitente) partner;
		ServicoWeb servicoWeb = null;
		for (ServicoWeb servico: emitente.getServicos()) {
			if (servico.getTpAmb()==tpAmb && servico.getTpServico()==tpServico
					&& versao.equals(servico.getVersao())) {
				servicoWeb = servico;
			}
		}
		if (servicoWeb==null) {
			servicoWeb = new ServicoWeb(partner, tpServico, tpAmb, versao, uri, soapAction);
			emitente.getServicos().add(servicoWeb);
		}
		servicoWeb.setUri(uri);
		servicoWeb.setSoapHeader(soapAction);
		servicoWebDao.saveOrUpdate(servicoWeb);
		return servicoWeb;
	}

	@Resource(name="emitenteDao")
	public void setEmitenteDao(FilterDao<Emitente> emitenteDao) {
		this.emitenteDao = emitenteDao;
	}

	@Resource(name="privateEntityDao")
	public void setPrivateEntityDao(BasicDao<PrivateEntity> privateEntityDao) {
		this.privateEntityDao = privateEntityDao;
	}

	@Resource(name="serieDao")
	public void setSerieDao(FilterDao<JNFeSerie> serieDao) {
		this.serieDao = serieDao;
	}

	@Resource(name="cFOPDao")
	public void setCFOPDao(FilterDao<CFOP> cFOPDao) {
		this.cFOPDao = cFOPDao;
	}

	@Resource(name="grupoServicoDao")
	public void setGrupoServicoDao(FilterDao<GrupoServico> grupoServicoDao) {
		this.grupoServicoDao = grupoServicoDao;
	}

	@Resource(name="servicoWebDao")
	public void setServicoWebDao(FilterDao<ServicoWeb> servicoWebDao) {
		this.servicoWebDao = servicoWebDao;
	}

	@Resource(name="itemServicoParseStrategy")
	public void setItemServicoParseStrategy(ItemServicoParseStrategy itemServicoParseStrategy) {
		this.itemServicoParseStrategy = itemServicoParseStrategy;
	}

	private FilterDao<Emitente> emitenteDao;
	private BasicDao<PrivateEntity> privateEntityDao;
	private FilterDao<JNFeSerie> serieDao;
	private FilterDao<CFOP> cFOPDao;
	private FilterDao<GrupoServico> grupoServicoDao;
	private FilterDao<ServicoWeb> servicoWebDao;
	private ItemServicoParseStrategy itemServicoParseStrategy;

	private static final Logger logger = LoggerFactory.getLogger(EmitenteMgrImpl.class);

}

/*
 * Registers web service endpoints for a partner in up to two environments. Each configured tuple
 * is parsed into a service type, version, URI and optional SOAP action, installed through
 * EmitenteMgr, and stored in the shared namespace cache. Subclasses must call validate before
 * installServicos, because attachServicos casts namespace to JNFeNamespaceDefaults without
 * checking it.
 */
package br.com.talteno.core.standalone;

import br.com.talteno.base.TpAmb;
import br.com.talteno.base.TpServico;
import br.com.talteno.core.ServicoWeb;
import br.com.talteno.service.EmitenteMgr;

import javax.annotation.Resource;

import org.helianto.core.standalone.NamespaceDefaults;
import org.helianto.partner.Partner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Base bean to install servers.
 * 
 */
public abstract class AbstractJNFeServidorInstaller implements InitializingBean {
	
	private static final Logger logger = LoggerFactory.getLogger(AbstractJNFeServidorInstaller.class);
	
	private String servidorProducao;
	
	private String servidorHomologacao;
	
	/**
	 * Prepended to the fourth tuple part to form the SOAP action; tuples without a fourth part get
	 * an empty action.
	 */
	private String soapActionPrefix = "http://www.portalfiscal.inf.br/nfe/wsdl/";
	
	/**
	 * While this is null, installServicos installs nothing.
	 */
	private String[] servicos;
	
	protected NamespaceDefaults namespace;

    private EmitenteMgr emitenteMgr;

	/**
	 * Checks the default entity first and the cache type second; a null namespace fails with
	 * NullPointerException on the first check.
	 */
	protected void validate() {
        if (namespace.getDefaultEntity()==null) {
            throw new IllegalArgumentException("Impossível recuperar a entidade default do namespace cache "+namespace);
        }
        if (!(namespace instanceof JNFeNamespaceDefaults)) {
        	throw new IllegalArgumentException("Tipo do namespace cache não é compatível com esta versão do JNFe. ");
        }
	}
	
	/**
	 * Install WS servers.
	 * 
	 * @param partner
	 */
	protected void installServicos(Partner partner) {
		logger.debug("Instalando serviços para: {}", partner);
		// A null partner or a null service list skips everything. Each server is optional on its
		// own, and when both are set every tuple is installed twice, once per TpAmb.
		if (partner!=null && getServicos()!=null) {
			if (getServidorProducao()!=null) {
				attachServicos(partner, TpAmb.PRODUCAO, getServidorProducao());
			}
			if (getServidorHomologacao()!=null) {
				attachServicos(partner, TpAmb.HOMOLOGACAO, getServidorHomologacao());
			}
		}
	}
	
	/**
	 * Attach servicos to partner.
	 * 
	 * @param partner 
	 * @param tpAmb 
	 * @param servidor 
	 */
	protected void attachServicos(Partner partner, TpAmb tpAmb, String servidor) {
		logger.debug("Anexando serviços {} ao servidor {}.", getServicos(), servidor);
		for (String servicoTuple: getServicos()) {
			String [] servico = servicoTuple.split(":");
			TpServico tpServico = TpServico.valueOf(servico[0]);
			String versao = servico[1];
			// Plain concatenation, so servidor needs a trailing slash unless the path part starts
			// with one.
			String uri = new StringBuilder(servidor).append(servico[2]).toString();
			String soapAction = "";
			// Only exactly four parts set the action; five or more parts leave it empty.
			if (servico.length==4) {
				soapAction = new StringBuilder(getSoapActionPrefix()).append(servico[3]).toString();
			}
			// The cache keys entries by getServicoSigla(), so a later entry with an equal key
			// replaces an earlier one.
			ServicoWeb servicoNFe = installServicoNFe(partner, tpAmb, tpServico, versao, uri, soapAction); 
			((JNFeNamespaceDefaults) namespace).addServicoNFe(servicoNFe);
			logger.debug("Serviço {} instalado.", servicoNFe);
		}
		logger.debug("Anexação de serviços concluída.");
	}

	/**
	 * Install individual servico.
	 * 
	 * @param partner
	 * @param tpAmb
	 * @param tpServico
	 * @param versao
	 * @param uri
	 * @param soapAction
	 */
	protected ServicoWeb installServicoNFe(Partner partner, TpAmb tpAmb, TpServico tpServico, 
			String versao, String uri, String soapAction) {
		// Persistence is delegated entirely, so emitenteMgr must be injected before any install
		// runs.
		return emitenteMgr.installServicoWeb(partner, tpAmb, tpServico, versao, uri, soapAction);
	}
	
	/**
	 * Server URL for production formatted as:<br><br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;http://endereco_do_servidor/host_de_servicos/
	 * 
	 *    
	 */
	public String getServidorProducao() {
		return servidorProducao;
	}
	public void setServidorProducao(String servidorProducao) {
		this.servidorProducao = servidorProducao;
	}
	
	/**
	 * Server URL for homologation formatted as:<br><br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;http://endereco_do_servidor/host_de_servicos/
	 * 
	 */
	public String getServidorHomologacao() {
		return servidorHomologacao;
	}
	public void setServidorHomologacao(String servidorHomologacao) {
		this.servidorHomologacao = servidorHomologacao;
	}
	
	/**
	 * Host part of the server URL, between "://" and the next "/".
	 */
	public String getHostHomologacao() {
		return getHost(servidorHomologacao);
	}
	public String getHostProducao() {
		return getHost(servidorProducao);
	}
	protected String getHost(String servidor) {
		int start = servidor.indexOf("://")+3;
		int end = servidor.indexOf("/", start);
		return servidor.substring(start, end);
	}

	/**
	 * By default points to: http://www.portalfiscal.inf.br/nfe/wsdl/
	 * 
	 */
	public String getSoapActionPrefix() {
		return soapActionPrefix;
	}
	public void setSoapActionPrefix(String soapActionPrefix) {
		this.soapActionPrefix = soapActionPrefix;
	}

	/**
	 * Tuples made of sigla:versao:servicoPath:action separated by ":".
	 * By default not required.
	 * 
	 *    
	 */
	public String[] getServicos() {
		return servicos;
	}
	public void setServicos(String[] servicos) {
		this.servicos = servicos;
	}
	
	/**
	 * Set namespace to use in this installer.
	 * 
	 * @param namespace
	 */
    @Resource
    public void setNamespace(NamespaceDefaults namespace) {
		this.namespace = namespace;
	}

    @Resource
	public void setEmitenteMgr(EmitenteMgr emitenteMgr) {
		this.emitenteMgr = emitenteMgr;
	}
    
}

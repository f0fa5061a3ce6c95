/*
 * Seeds the namespace cache's default entity at startup with an emitente partner and its optional
 * data: province, key values, NFe series, service items and CFOPs, the last two read from
 * classpath resources. afterPropertiesSet drives every step, and each step is skipped when its
 * setting is empty. cacheProvince runs before cacheEmitente because it writes the province into
 * the shared partnerAddress that installEmitente receives. The installed emitente and series are
 * stored back in JNFeNamespaceDefaults, where DefaultJNFeServidorInstaller later reads the
 * emitente.
 */
package br.com.talteno.core.standalone;

import br.com.talteno.base.ModeloNFe;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.service.EmitenteMgr;

import java.util.List;

import javax.annotation.Resource;

import org.helianto.core.Province;
import org.helianto.core.base.AbstractAddress;
import org.helianto.core.filter.ProvinceFilterAdapter;
import org.helianto.core.service.NamespaceMgr;
import org.helianto.core.standalone.DefaultEntityInstaller;
import org.helianto.core.standalone.NamespaceDefaults;
import org.helianto.partner.Partner;
import org.helianto.partner.service.PartnerMgr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;

/**
 * Basic implementation of a JNFe instaler.
 */
public class DefaultJNFeInstaller implements InitializingBean {
	
	private static final Logger logger = LoggerFactory.getLogger(DefaultJNFeInstaller.class);
	
	/**
	 * Empty defaults here and below switch their steps off rather than failing.
	 */
	private String partnerName = "";
	
	private String provinceCode = "";
	
	private String emailDoEmitente = "";
	
	private AbstractAddress partnerAddress;
	
	private String[] keyValues;
	
	private String[] series;
	
	/**
	 * Only null skips the service-item step; unlike cfopSourceLocation, an empty value is not
	 * skipped.
	 */
	private String itensServicoOrigem;
	
	private String cfopSourceLocation = "";
	
	protected DefaultEntityInstaller entityInstaller;
	
	protected NamespaceDefaults namespace;

	private NamespaceMgr namespaceMgr;
	
	private PartnerMgr partnerMgr;
	
	private EmitenteMgr emitenteMgr;
	
	/**
	 * Creates the installer with an empty partner address.
	 */
	public DefaultJNFeInstaller() {
		// The empty anonymous subclass starts the address with nothing set, ready for
		// cacheProvince to add the province.
		setPartnerAddress(new AbstractAddress() {});
	}
	
	/**
	 * Install province, emitente, key values, series, service items and CFOPs 
	 * for the default entity in the namespace cache.
	 * 
	 */
	public void afterPropertiesSet() throws Exception {
		
		// Runs before any write, so a wrong cache type aborts startup before anything is installed
		// and the later casts hold.
		validate();

        // Runs before the emitente is installed so that the address it receives already carries
        // the province.
        if (getProvinceCode()!=null && getProvinceCode().length()>0) { cacheProvince(); }
		
        if (getPartnerName()!=null && getPartnerName().length()>0) {
        	// The reinstall flag comes from entityInstaller, which must be injected whenever
        	// partnerName is set.
        	Emitente emitente = cacheEmitente(entityInstaller.isReinstall());
        	// Key values and series depend on the emitente, so without a partnerName they are
        	// ignored even when configured.
        	if (getKeyValues()!=null) {
        		attachKeyValues(emitente);
        	}
        	if (getSeries()!=null && getSeries().length>0) {
        		attachSeriesNFe(emitente);
        	}
        }
        
        if (getItensServicoOrigem()!=null) {
        	logger.info("Itens de serviço são instalados somente se o arquivo xml é fornecido; verificando instalação  ...");
        	logger.debug("Encontrado arquivo de origem para itens de serviço {}.", getItensServicoOrigem());
        	// The path is trimmed to tolerate whitespace in configuration, and the items are
        	// installed against the default operator rather than the emitente.
        	emitenteMgr.installItemServico(namespace.getDefaultOperator(), new ClassPathResource(getItensServicoOrigem().trim()));
        	logger.debug("Instalação de itens de serviço concluída");
        }
        
        if (getCfopSourceLocation()!=null && getCfopSourceLocation().length()>0) {
        	logger.debug("Encontrado arquivo de origem para CFOPs {}.", getCfopSourceLocation());
        	emitenteMgr.installCFOP(namespace.getDefaultOperator(), new ClassPathResource(getCfopSourceLocation().trim()));
        	logger.debug("Instalação de CFOPs concluído");
        }
        
	}

	/**
     * Validate default namespace and cache.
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
     * Look up the province by code and set it on the partner address.
     */
    protected Province cacheProvince() {
    	Province province = null;
    	logger.debug("Código do município: {}.", getProvinceCode());
    	// Filters by the default entity's operator and the code; when several provinces match, the
    	// first one in list order is used.
    	List<Province> provinceList = namespaceMgr.findProvinces(
    			new ProvinceFilterAdapter(namespace.getDefaultEntity().getOperator(), 
    					getProvinceCode()));
    	if (provinceList!=null && provinceList.size()>0) {
    		province = provinceList.get(0);
    	}
    	// Both a null list and an empty list end here, so an unknown code aborts startup with
    	// IllegalArgumentException.
    	if (province==null) {
    		throw new IllegalArgumentException("Requires valid province or city code");
    	}
    	// Mutates the shared address object, which is then handed to installEmitente.
    	getPartnerAddress().setProvince(province);
    	logger.debug("A UF para o emitente será {}.", province);
    	return province;
    }
	
	/**
	 * Install partner from cached address and name and then update namespace cache.
	 */
	protected Emitente cacheEmitente(boolean reinstall) {
		logger.debug("Iniciando a instalação do emitente com alias {} e nome {}.", 
					namespace.getDefaultEntity(), getPartnerName());
		// The name is trimmed, but the email is passed as-is and is empty by default.
		Emitente emitente = this.emitenteMgr.installEmitente(namespace.getDefaultEntity(), 
    			getPartnerName().trim(), getPartnerAddress(), emailDoEmitente, reinstall);
		((JNFeNamespaceDefaults) namespace).setEmitente(emitente);
		logger.debug("Instalação do emitente concluída: {}.", emitente);
		return emitente;
	}
	
	/**
	 * Attach key values to partner.
	 * 
	 * @param partner
	 */
	protected void attachKeyValues(Partner partner) {
		logger.debug("Anexando  chaves {}.", getKeyValues());
		// The whole array is handed over at once; its format is up to PartnerMgr.
		this.partnerMgr.installPartnerKeys(getKeyValues(), partner);
		logger.debug("Anexação de chaves concluída");
	}
	
	/**
	 * Attach series from array.
	 * 
	 * @param emitente
	 */
	protected void attachSeriesNFe(Emitente emitente) {
		logger.debug("Anexando séries {}.", getSeries());
		for (String serieTuple: getSeries()) {
			// For example "M:3" looks up ModeloNFe._M and serie 3, because the model part gets a
			// "_" prefix before valueOf. A non-numeric number throws NumberFormatException, and a
			// missing part throws ArrayIndexOutOfBoundsException.
			String [] serie = serieTuple.split(":");
			ModeloNFe modeloNFe = ModeloNFe.valueOf(new StringBuilder("_").append(serie[0]).toString());
			logger.debug("Modelo da série {}.", modeloNFe);
			int serieNumero = Integer.parseInt(serie[1]);
			
			// The series is cached under its model plus its zero-padded number, so later tuples
			// with an equal key replace earlier entries.
			JNFeSerie serieNFe = emitenteMgr.installSerie(emitente, modeloNFe, serieNumero); 
			((JNFeNamespaceDefaults) namespace).addSerie(serieNFe);
			logger.debug("Serie {} instalada.", serieNFe);
		}
		logger.debug("Anexação de séries concluída");
	}
	
	/**
	 * Partner name.
	 */
	public String getPartnerName() {
		return partnerName;
	}
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public void setEmailDoEmitente(String emailDoEmitente) {
		this.emailDoEmitente = emailDoEmitente;
	}

	/**
	 * Province (city) code
	 */
	public String getProvinceCode() {
		return provinceCode;
	}
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	
	/**
	 * Address wrapper.
	 */
	public AbstractAddress getPartnerAddress() {
		return partnerAddress;
	}
	public void setPartnerAddress(AbstractAddress partnerAddress) {
		this.partnerAddress = partnerAddress;
	}
	
	/**
	 * Partner key values.
	 */
	public String[] getKeyValues() {
		return keyValues;
	}
	public void setKeyValues(String[] keyValues) {
		this.keyValues = keyValues;
	}

	/**
	 * Tuples made of siglaModelo:numeroSerie separated by ":".
	 * 
	 *    
	 */
	public String[] getSeries() {
		return series;
	}
	public void setSeries(String[] series) {
		this.series = series;
	}

	/**
	 * CFOP source location
	 *    
	 */
	public String getCfopSourceLocation() {
		return cfopSourceLocation;
	}
	public void setCfopSourceLocation(String cfopSourceLocation) {
		this.cfopSourceLocation = cfopSourceLocation;
	}

	/**
	 * Resource name to finds a services list xml.
	 */
	public String getItensServicoOrigem() {
		return itensServicoOrigem;
	}
	public void setItensServicoOrigem(String itensServicoOrigem) {
		this.itensServicoOrigem = itensServicoOrigem;
	}
	
	/**
	 * Set default entity installer to use.
	 * 
	 * @param entityInstaller
	 */
	@Resource
	public void setEntityInstaller(DefaultEntityInstaller entityInstaller) {
		this.entityInstaller = entityInstaller;
	}
	@Resource
	public void setNamespace(NamespaceDefaults namespace) {
		this.namespace = namespace;
	}

	@Resource(name="namespaceMgr")
	public void setNamespaceMgr(NamespaceMgr namespaceMgr) {
		this.namespaceMgr = namespaceMgr;
	}

	@Resource(name="partnerMgr")
	public void setPartnerMgr(PartnerMgr partnerMgr) {
		this.partnerMgr = partnerMgr;
	}

	@Resource(name="emitenteMgr")
	public void setEmitenteMgr(EmitenteMgr emitenteMgr) {
		this.emitenteMgr = emitenteMgr;
	}
	
}

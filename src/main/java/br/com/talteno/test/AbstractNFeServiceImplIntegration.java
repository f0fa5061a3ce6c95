/*
 * Base for Spring integration tests of the NFe services. The listed context files wire the DAOs,
 * the namespace defaults and nFeMgr through the annotated setters. Before each test, setUp picks
 * series 55001, its emitter's municipality, a CFOP and the kg unit. Subclasses then call
 * criaCliente and criaNFe to build and persist a full invoice with recipient, carrier, vehicle,
 * one item and access key. The invoice number is kept in lastNumber.log under the user's home,
 * which criaNFe advances after each use, so successive runs move on to new numbers.
 */
package br.com.talteno.test;

import br.com.talteno.base.ContribICMS;
import br.com.talteno.base.ModFrete;
import br.com.talteno.base.TpVeiculo;
import br.com.talteno.core.CFOP;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.Municipio;
import br.com.talteno.core.Veiculo;
import br.com.talteno.core.standalone.JNFeNamespaceDefaults;
import br.com.talteno.pl005d.JNFeAdaptadorImpl;
import br.com.talteno.service.NFeMgr;

import java.util.Date;

import org.helianto.core.Entity;
import org.helianto.core.KeyType;
import org.helianto.core.Operator;
import org.helianto.core.Unit;
import org.helianto.core.repository.BasicDao;
import org.helianto.core.repository.FilterDao;
import org.helianto.core.service.SequenceMgr;
import org.helianto.document.Serializer;
import org.helianto.partner.Customer;
import org.helianto.partner.Partner;
import org.helianto.partner.PrivateEntity;
import org.helianto.partner.TransportPartner;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * NFeServiceImplIntegrationTest
 * 
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { 
		"classpath:/META-INF/spring/hibernate-context.xml",
		"classpath:/META-INF/spring/core-context.xml",
		"classpath:/META-INF/spring/partner-context.xml",
		"classpath:/META-INF/spring/document-context.xml",
		"classpath:/META-INF/spring/message-context.xml",
		"classpath:/META-INF/spring/jnfe-base-context.xml",
		"classpath:/META-INF/spring/jnfe-base-v2-context.xml",
		"classpath:/META-INF/spring/jnfe-core-context.xml",
		"classpath:/META-INF/spring/jnfe-core-v2-context.xml",
		"classpath:/META-INF/spring/jnfe-core-install-context.xml"
})
public abstract class AbstractNFeServiceImplIntegration {

	// Static, so it is shared by all instances and tests and gives each carrier a distinct code
	// such as TRANSP0, TRANSP1; it restarts at zero with each JVM.
	private static int testKey = 0;
	
	// Builds an unsaved customer of the given entity with fixed CNPJ, IE and address in the
	// municipality chosen by setUp, so setUp must have run first.
	protected Customer criaCliente(Entity entity) {

		Customer cliente = new Customer(entity, "CLIENTE");
		cliente.getPrivateEntity().setEntityName("RAZAOSOCIAL_");
		cliente.addKeyValuePair(namespace.getKeyType("CNPJ"), "76489525000102");
		cliente.addKeyValuePair(namespace.getKeyType("IE"), "3090032410");
		cliente.setAddress1("RUA1");
		cliente.setAddressNumber("NR1");
		cliente.setAddressDetail("CASA1");
		cliente.setAddress2("BAIRRO1");
		cliente.setPostalCode("12345111");
		cliente.setProvince(municipio);
		cliente.setCityName(municipio.getCityName());		
		return cliente;
	}
	
	// Takes the last number stored in ~/config/lastNumber.log and builds the invoice with it.
	protected JNFe criaNFe(JNFeSerie serie,
			Partner cliente) {
		String userHome = System.getProperty("user.home");
		FileSystemResource fileLog = new FileSystemResource(userHome
				+ "/config/lastNumber.log");
		long internalNumber = SimuladorNFe
				.readLastNFeNumberFromTempFile(fileLog);
		return criaNFe(serie, cliente, internalNumber);
	}
	
	protected JNFe criaNFe(JNFeSerie serie,
			Partner cliente, 
			long internalNumber) {
		// The invoice uses the number passed in and the file receives the next one: passing 41
		// builds invoice 41 and writes 42.
		long currentNumber = internalNumber;
		internalNumber = currentNumber + 1;
		JNFe nFe = JNFeTestSupport.cria(serie, currentNumber);
		nFe.setDocFile(" ");
		nFe.setDocName(" ");
		nFe.setXmlVersion("1.10");
		SimuladorNFe.writeLastNFeNumberFromTempFile(fileLog, internalNumber);
		nFe.setEntity(serie.getEntity());
		// Each invoice gets its own operation nature, coded from the CFOPTestSupport counter and
		// saved before preencheIde uses it.
		CFOP natOp = CFOPTestSupport.cria(
				operator);
		cFOPDao.saveOrUpdate(natOp);
		JNFeTestSupport.preencheIde(nFe, natOp);
		nFe.setPartner(cliente);
		// Adds one line item using the CFOP and unit loaded in setUp.
		JNFeDetalheTestSupport.criaDetalhe(nFe, cfop1, 1, namespace, unit);
		nFe.setModFrete(ModFrete.DESTINATARIO);
		TransportPartner transporta = new TransportPartner(serie.getEntity(), "TRANSP"
				+ testKey++);
		transporta.setTaxClass(ContribICMS.ICMS.getValue());
		transporta.getPrivateEntity().setEntityName("TRANSP");
		transporta.addKeyValuePair(namespace.getKeyType("CNPJ"), "78015690001030");
		transporta.addKeyValuePair(namespace.getKeyType("IE"), "6011974803");
		transporta.setAddress1("RUA2");
		transporta.setAddressNumber("NR2");
		transporta.setAddressDetail("CASA2");
		transporta.setAddress2("BAIRRO2");
		transporta.setPostalCode("12345222");
		transporta.setProvince(municipio);
		transporta.setCityName(municipio.getCityName());
		// The invoice keeps the instance returned by merge rather than the local carrier object.
		nFe.setTransporta((TransportPartner)partnerDao.merge(transporta));
		Veiculo veicTransp = new Veiculo();
		// Links the vehicle to the merged carrier, so this must come after setTransporta.
		veicTransp.setTransportadora(nFe.getTransporta());
		veicTransp.setTpVeiculo(TpVeiculo.VEICULO);
		veicTransp.setPlaca("XXX1234");
		veicTransp.setProvince(municipio.getUf());
		veicTransp.setRNTC("RNTC");
		nFe.setVeicTransp(veicTransp);
		nFe.setDEmi(new Date());
		nFe.setDSaiEnt(new Date());
		// Stored through nFeMgr first, which gives the note its cNF, part of the access key
		nFeMgr.storeNFe(nFe);
		// Sets access key, with the note adapter of the layout the context wires
		// The access key is computed from the invoice as filled so far, so this step must stay
		// after the other fields are set and before saveOrUpdate.
		String chNFe = nFeAdaptador.criaChNFe(nFe);
		logger.debug("Chave é {}.", chNFe);
		nFe.setChNFe(chNFe);
		nFeDao.saveOrUpdate(nFe);
		return nFe;
	}
	
	/**
	 * @param namespace
	 *            the namespace to set
	 */
	@javax.annotation.Resource(name="namespace")
	public void setNamespace(JNFeNamespaceDefaults namespace) {
		this.namespace = namespace;
	}
	protected JNFeNamespaceDefaults namespace;
	
	/**
	 * @param operatorDao
	 *            the operatorDao to set
	 */
	@javax.annotation.Resource(name = "operatorDao")
	public void setOperatorDao(BasicDao<Operator> operatorDao) {
		this.operatorDao = operatorDao;
	}
	protected BasicDao<Operator> operatorDao;
	
	/**
	 * @param keyTypeDao
	 *            the keyTypeDao to set
	 */
	@javax.annotation.Resource(name = "keyTypeDao")
	public void setKeyTypeDao(BasicDao<KeyType> keyTypeDao) {
		this.keyTypeDao = keyTypeDao;
	}
	protected BasicDao<KeyType> keyTypeDao;

	/**
	 * @param unitDao
	 *            the unitDao to set
	 */
	@javax.annotation.Resource(name = "unitDao")
	public void setUnitDao(BasicDao<Unit> unitDao) {
		this.unitDao = unitDao;
	}
	protected BasicDao<Unit> unitDao;

	/**
	 * @param serializerDao
	 *            the serializerDao to set
	 */
	@javax.annotation.Resource(name = "serializerDao")
	public void setSerializerDao(FilterDao<Serializer> serializerDao) {
		this.serializerDao = serializerDao;
	}
	protected FilterDao<Serializer> serializerDao;
	
	/**
	 * @param nFeDao
	 *            the nFeDao to set
	 */
	@javax.annotation.Resource(name = "nFeDao")
	public void setNFeDao(FilterDao<JNFe> nFeDao) {
		this.nFeDao = nFeDao;
	}
	protected FilterDao<JNFe> nFeDao;

	/**
	 * @param cFOPDao the cFOPDao to set
	 */
	@javax.annotation.Resource(name="cFOPDao")
	public void setCFOPDao(FilterDao<CFOP> cFOPDao) {
		this.cFOPDao = cFOPDao;
	}
	protected FilterDao<CFOP> cFOPDao;

	/**
	 * @param privateEntityDao
	 *            the privateEntityDao to set
	 */
	@javax.annotation.Resource(name = "privateEntityDao")
	public void setPrivateEntityDao(BasicDao<PrivateEntity> privateEntityDao) {
		this.privateEntityDao = privateEntityDao;
	}
	protected BasicDao<PrivateEntity> privateEntityDao;

	/**
	 * @param partnerDao
	 *            the partnerDao to set
	 */
	@javax.annotation.Resource(name = "partnerDao")
	public void setPartnerDao(FilterDao<Partner> partnerDao) {
		this.partnerDao = partnerDao;
	}
	protected FilterDao<Partner> partnerDao;
	
	/**
	 * Gerenciador de documentos.
	 * 
	 * @param sequenceMgr
	 */
	@javax.annotation.Resource
	public void setSequenceMgr(SequenceMgr sequenceMgr) {
		this.sequenceMgr = sequenceMgr;
	}
	protected SequenceMgr sequenceMgr;

	/** Operador. */
	protected Operator operator;
	/** Município. */
	protected Municipio municipio;
	/** Série. */
	protected JNFeSerie serie;
	/** Natureza de operação. */
	protected CFOP cfop1;
	/** Unidade. */
	protected Unit unit;
	/** Arquivo de log. */
	protected Resource fileLog;
	
	// Runs before every test. It fails fast with IllegalArgumentException when the namespace has
	// no series 55001, since every helper depends on it.
	@Before
	public void setUp() {
		String userHome = System.getProperty("user.home");
		// Same file the two-argument criaNFe reads, held in the field that the three-argument
		// criaNFe writes the next number to.
		fileLog = new FileSystemResource(userHome + "/config/lastNumber.log");
		serie = namespace.getSerie("55001");
		if (serie == null) {
			throw new IllegalArgumentException("Não há emitente.");
		}
		logger.debug("Série de teste {}.", serie);
		Emitente emitente = serie.getEmitente();
		// Sets the emitter's e-mail on the in-memory object before the tests run.
		emitente.setEmail("teste@empresa.example");
		// The cast assumes the emitter's province is a Municipio; criaCliente and criaNFe take
		// their address city from it.
		municipio = (Municipio)emitente.getProvince();
		// CFOP
		cfop1 = cFOPDao.findUnique(namespace.getDefaultOperator(), "101", "567");
		// CFOP 101 with aplic 567 of the default operator is created only when the lookup finds
		// none, so repeated runs reuse one row.
		if (cfop1 == null) {
			cfop1 = new CFOP();
			cfop1.setAplic("567");
			cfop1.setDataCode("101");
			cfop1.setOperator(namespace.getDefaultOperator());
			cFOPDao.saveOrUpdate(cfop1);
		}
		// Unit
		unit = unitDao.findUnique(namespace.getDefaultEntity(), "kg");
		// Same find-or-create step for the kg unit of the default entity.
		if (unit==null) {
			unit = new Unit();
			unit.setEntity(namespace.getDefaultEntity());
			unit.setUnitCode("kg");
			unit.setUnitName("kg");
			unitDao.saveOrUpdate(unit);
		}
	}
	
	/**
	 * Flush hibernate.
	 */
	protected void flush() {
		// Forces pending persistence work out through serializerDao.
		serializerDao.flush();
	}
	
	/**
	 * Gerenciador de NFe.
	 * 
	 * @param nFeMgr
	 */
	@javax.annotation.Resource(name="nFeMgr")
	public void setNFeMgr(NFeMgr nFeMgr) {
		this.nFeMgr = nFeMgr;
	}
	protected NFeMgr nFeMgr;

	@javax.annotation.Resource(name="nFeAdaptador")
	public void setNFeAdaptador(JNFeAdaptadorImpl nFeAdaptador) {
		this.nFeAdaptador = nFeAdaptador;
	}
	protected JNFeAdaptadorImpl nFeAdaptador;

    /** Logger available to subclasses. */
	public static final Logger logger = LoggerFactory.getLogger(
	    AbstractNFeServiceImplIntegration.class
	);
	
}

/*
 * Maps an NF-e onto an inherited Invoice: issue and shipment dates, operation type, document
 * number and series live in Invoice properties, while NF-e codes, totals and transport data are
 * fields here. Details are added with adicionaDetalhe, and calculaNFe then recomputes and
 * overwrites every stored total. getCUF, getMod, getEmit and getCMunFG read through the series and
 * need one set. Transport getters return empty strings when no carrier is set. Setters that take
 * an enum keep only its char value.
 */
package br.com.talteno.core;

import br.com.talteno.base.FinNFe;
import br.com.talteno.base.IndPag;
import br.com.talteno.base.ModFrete;
import br.com.talteno.base.NFe;
import br.com.talteno.base.ProcEmi;
import br.com.talteno.base.SitNFe;
import br.com.talteno.base.TpAmb;
import br.com.talteno.base.TpEmis;
import br.com.talteno.base.TpImp;
import br.com.talteno.base.TpNF;
import br.com.talteno.util.CNPJUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.helianto.document.Serializer;
import org.helianto.inventory.Invoice;
import org.helianto.inventory.ProcessAgreement;
import org.helianto.partner.Partner;
import org.helianto.partner.TransportPartner;

/**
 * NFe.
 * 
 */
@Entity
@DiscriminatorValue("E")
public class JNFe
	extends Invoice 
	implements NFe {

	private static final long serialVersionUID = 1L;

	private String xmlVersion;
	private EnvNFe envNFe;
	private long cNF;
	private String natOp;
	private char indPag;
	private char tpImp;
	private char tpEmis;
	private String chNFe;
	private char finNFe;
	private Date dhCont;
	private String xJust;
	private String email;
	/**
	 * Collections start empty, so adding and size checks work on a new instance; setters may later
	 * replace them, even with null.
	 */
	private Set<NFeAssoc> nFref = new HashSet<NFeAssoc>();
	/**
	 * Built lazily from formatoPadrao and not kept in sync with it; see reiniciaFormatadorPadrao.
	 */
	private Format formatadorPadrao;
	private String formatoPadrao;
	private Set<JNFeDetalhe> detalhes = new HashSet<JNFeDetalhe>();
	/**
	 * Every total starts at zero and is replaced wholesale by calculaNFe.
	 */
	private BigDecimal vbc = BigDecimal.ZERO;
	private BigDecimal vicms = BigDecimal.ZERO;
	private BigDecimal vbcst = BigDecimal.ZERO;
	private BigDecimal vst = BigDecimal.ZERO;
	private BigDecimal vProd = BigDecimal.ZERO;
	private BigDecimal vFrete = BigDecimal.ZERO;
	private BigDecimal vSeg = BigDecimal.ZERO;
	private BigDecimal vDesc = BigDecimal.ZERO;
	private BigDecimal vii = BigDecimal.ZERO;
	private BigDecimal vipi = BigDecimal.ZERO;
	private BigDecimal vpis = BigDecimal.ZERO;
	private BigDecimal vcofins = BigDecimal.ZERO;
	private BigDecimal vOutro = BigDecimal.ZERO;
	private BigDecimal vnf = BigDecimal.ZERO;
	private char modFrete;
	private TransportPartner transporta;
	private Veiculo veicTransp;
	private Set<Reboque> reboques = new HashSet<Reboque>();
	private String infAdFisco;
	private Set<InfCpl> infCpls = new HashSet<InfCpl>();
	private Set<ObsNFe> obs = new HashSet<ObsNFe>();
	private char sitNFe;
	
	/**
	 * Public construtor.
	 */
	public JNFe() {
		// The invoice is dated at construction time and starts in SitNFe.NAO_ENVIADA with the enum
		// defaults below.
		setDEmi(new Date());
		setIndPag(IndPag.PGTO_A_VISTA);
		setTpNF(TpNF.SAIDA);
		setTpImp(TpImp.RETRATO);
		setTpEmis(TpEmis.NORMAL);
		setFinNFe(FinNFe.NORMAL);
		setDhCont(null);
		setxJust("");
		setFormatoPadrao("0.00");
		setSitNFe(SitNFe.NAO_ENVIADA);
	}
	
	/**
	 * Public constructor.
	 *
	 * @param entity
	 * @param internalNumber
	 */
	public JNFe(org.helianto.core.Entity entity, long internalNumber) {
		this();
		setEntity(entity);
		setInternalNumber(internalNumber);
	}	

	/**
	 * Public constructor based on serie.
	 * 
	 * @param jNFeSerie
	 */
	public JNFe(JNFeSerie jNFeSerie) {
		// Internal number 0 is set before the series exists, so no doc code is built here; call
		// setInternalNumber again after the series is known to obtain one.
		this(jNFeSerie.getEntity(), 0L);
		setSerie(jNFeSerie);
	}	

	/**
	 * Add a detail.
	 * 
	 * @param nItem
	 * @param processAgreement
	 * @param cfop
	 * @param qCom
	 * 
	 * @return
	 */
	@Transient
	public JNFeDetalhe adicionaDetalhe(int nItem, ProcessAgreement processAgreement, CFOP cfop, BigDecimal qCom) {
		// The detail receives this invoice as its owner; if the set already holds an equal detail,
		// add leaves the set unchanged but the new instance is still returned.
		JNFeDetalhe jNFeDetalhe = new JNFeDetalhe(this, nItem, processAgreement, cfop, qCom);
		getDetalhes().add(jNFeDetalhe);
		return jNFeDetalhe;
	}

	/**
	 * Calcula os valores da NF.
	 */
	public void calculaNFe() {
		//
		// Totalizadores
		super.calculate();
		//
		// BigDecimais locais
		BigDecimal tbc = BigDecimal.ZERO;
		// These accumulators start at zero and gather the NF-e totals after the inherited totals
		// have been calculated.
		BigDecimal ticms = BigDecimal.ZERO;
		BigDecimal tbcst = BigDecimal.ZERO;
		BigDecimal tst = BigDecimal.ZERO;
		BigDecimal tProd = BigDecimal.ZERO;
		BigDecimal tFrete = BigDecimal.ZERO;
		BigDecimal tSeg = BigDecimal.ZERO;
		BigDecimal tDesc = BigDecimal.ZERO;
		BigDecimal tii = BigDecimal.ZERO;
		BigDecimal tipi = BigDecimal.ZERO;
		BigDecimal tpis = BigDecimal.ZERO;
		BigDecimal tcofins = BigDecimal.ZERO;
		BigDecimal tOutro = BigDecimal.ZERO;
		// Detalhes
		for (JNFeDetalhe detalheNFe: getDetalhes()) {
			// Only base, ICMS, product and IPI values come from the details; the other
			// accumulators stay zero, and with no details every total ends as zero.
			tbc = tbc.add(detalheNFe.getICMSVBCCalc());
			ticms = ticms.add(detalheNFe.getVICMSCalc());
			tProd = tProd.add(detalheNFe.getNProd());
			tipi = tipi.add(detalheNFe.getVIPICalc());
		}
		// Totais para a NF
		vbc = tbc;
		// Every total is assigned, so freight, insurance, discount and other values set earlier
		// through setters are overwritten with zero.
		vicms = ticms;
		vbcst = tbcst;
		vst = tst;
		vProd = tProd;
		vFrete = tFrete;
		vSeg = tSeg;
		vDesc = tDesc;
		vii = tii;
		vipi = tipi;
		vpis = tpis;
		vcofins = tcofins;
		vOutro = tOutro;
		// The invoice total: products less discount plus ST, freight, insurance, other, II and IPI.
		vnf = tProd.subtract(tDesc).add(tst).add(tFrete).add(tSeg).add(tOutro).add(tii).add(tipi);
	}	
	
	//
	// Getters & Setters
	//
	
	/**
	 * Número randômico.
	 */
    public long getCNF() {
		return cNF;
	}

	/**
	 * @param cNF
	 */
	public void setCNF(long cNF) {
		this.cNF = cNF;
	}

	@Transient
	public boolean isCodigoNumericoValido() {
		// cNF defaults to 0, so a new invoice is invalid until a positive code is assigned.
		return getCNF()>0;
	}
	
	/**
	 * Versão da própria tag no formato 9.99.
	 * Exemplo: versão 2.00 => XmlVersion = 2.00
	 */
	@Column(length=4)
	public String getXmlVersion() {
		return xmlVersion;
	}

	/**
	 * @param xmlVersion
	 */
	public void setXmlVersion(String xmlVersion) {
		this.xmlVersion = xmlVersion;
	}

	/**
	 * Natureza da operação.
	 */
	@Column(length=60)
	public String getNatOp() {
		return natOp;
	}

	/**
	 * @param natOp
	 */
	public void setNatOp(String natOp) {
		this.natOp = natOp;
	}

	/**
	 * Envio.
	 */
	@ManyToOne
	@JoinColumn( name="envNFeId", nullable=true )	
	public EnvNFe getEnvNFe() {
		// Null until the invoice joins a batch; getTpAmb and getProcEmi fall back to defaults
		// while it is null.
		return envNFe;
	}

	/**
	 * @param envNFe
	 */
	public void setEnvNFe(EnvNFe envNFe) {
		this.envNFe = envNFe;
	}

	/**
	 * Série.
	 */
	@Transient
	public JNFeSerie getSerie() {
		// The series is kept as the inherited document code builder; a builder of another type
		// makes this cast throw ClassCastException.
		return (JNFeSerie) super.getDocumentCodeBuilder();
	}

	/**
	 * @param serie
	 */
	public void setSerie(NFeSerie serie) {
		// The series must also be a Serializer, or the cast fails.
		super.setDocumentCodeBuilder((Serializer) serie);
	}

	/**
	 * Código da UF do emitente do Documento Fiscal.
	 */
	@Transient
	public String getCUF() {
		// Like getMod, getEmit and getCMunFG, this reads through the series and throws
		// NullPointerException when none is set.
		return getSerie().getCUF();
	}
	
	/**
	 *	Emitente. 
	 */
	@Transient
	public Partner getEmit() {
		return getSerie().getEmitente();
	}

	/**
	 *	Destinatário. 
	 */
	@Transient
	public Partner getDest() {
		return getPartner();
	}
	
	/**
	 * Indicador de forma de pagamento.
	 */
	public char getIndPag() {
		return indPag;
	}

	/**
	 * @param indPag
	 */
	public void setIndPag(char indPag) {
		this.indPag = indPag;
	}

	/**
	 * @param indPag
	 */
	public void setIndPag(IndPag indPag) {
		// Enum overloads like this one store only the char value, so the getter returns a char and
		// never the enum.
		this.indPag = indPag.getValue();
	}

	/**
	 * Modelo.
	 */
	@Transient
	public String getMod() {
		return getSerie().getSerieModelo();
	}

	/**
	 * Número do documento fiscal.
	 */
	@Transient
	public long getNNF() {
		// The NF-e number is the inherited internal number, so it changes with setInternalNumber.
		return getInternalNumber();
	}
	
	@Transient
	public boolean isNumeroDocumentoFiscalValido() {
		return getInternalNumber()>0;
	}

	@Override
	public void setInternalNumber(long internalNumber) {
		// When a series is present, the doc code is the model, the series text and the plain
		// decimal number joined with no separator or padding, e.g. model "AB", series "7" and
		// number 42 give "AB742"; without a series only the number is stored.
		if (getSerie()!=null) {
			String docCode = getSerie().getSerieModelo()+getSerie().getSerieAsString()+internalNumber;
			setDocCode(docCode);			
		}
		super.setInternalNumber(internalNumber);
	}

	/**
	 * Data de emissão.
	 */
	@Transient
	public Date getDEmi() {
		// Emission and shipment dates are the inherited issue and shipment dates, not fields of
		// this class.
		return getIssueDate();
	}

	/**
	 * @param emi
	 */
	public void setDEmi(Date emi) {
		setIssueDate(emi);
	}

	/**
	 * Data de saída ou de entrada.
	 */
	@Transient
	public Date getDSaiEnt() {
		return getShipmentDate();
	}

	/**
	 * @param saiEnt
	 */
	public void setDSaiEnt(Date saiEnt) {
		setShipmentDate(saiEnt);
	}

	/**
	 * Tipo de operação.
	 */
	@Transient
	public char getTpNF() {
		// The operation type is stored as the inherited invoice type char.
		return getInvoiceType();
	}
	
	/**
	 * @param tpNF
	 */
	public void setTpNF(char tpNF) {
		setInvoiceType(tpNF);
	}
	
	/**
	 * @param tpNF
	 */
	public void setTpNF(TpNF tpNF) {
		setInvoiceType(tpNF.getValue());
	}
	
	/**
	 * Código do município de ocorrência do fato gerador do ICMS
	 */
	@Transient
	public String getCMunFG() {
		return getSerie().getCMun();
	}
	
	/**
	 * Grupo de informações de NF referenciada.
	 */
	@OneToMany()
	public Set<NFeAssoc> getNFref() {
		// Referenced invoices are mapped without mappedBy or cascade, unlike the detail,
		// complement and observation sets, which cascade all operations.
		return nFref;
	}

	/**
	 * @param fref
	 */
	public void setNFref(Set<NFeAssoc> fref) {
		nFref = fref;
	}

	/**
	 * Detalhamento de produtos e serviços.
	 */
	@OneToMany(mappedBy="NFe", cascade=CascadeType.ALL)
	public Set<JNFeDetalhe> getDetalhes() {
		// Details are owned through their NFe property and cascade all operations, so persisting
		// the invoice also persists details added by adicionaDetalhe.
		return detalhes;
	}

	/**
	 * @param detalhes
	 */
	public void setDetalhes(Set<JNFeDetalhe> detalhes) {
		this.detalhes = detalhes;
	}

	/**
	 * Formato de impressão.	
	 */
	public char getTpImp() {
		return tpImp;
	}

	/**
	 * @param tpImp
	 */
	public void setTpImp(char tpImp) {
		this.tpImp = tpImp;
	}
	
	/**
	 * @param tpImp
	 */
	public void setTpImp(TpImp tpImp) {
		this.tpImp = tpImp.getValue();
	}
	
	/**
	 * Forma de emissão. Uso: "contingência".
	 */
	public char getTpEmis() {
		return tpEmis;
	}

	/**
	 * @param tpEmis
	 */
	public void setTpEmis(char tpEmis) {
		this.tpEmis = tpEmis;
	}
	
	/**
	 * @param tpEmis
	 */
	public void setTpEmis(TpEmis tpEmis) {
		this.tpEmis = tpEmis.getValue();
	}
	
	/**
	 * Chave de acesso da NF-e. 
	 */
	@Column(length=44)
	public String getChNFe() {
		return chNFe;
	}

	/**
	 * @param chNFe
	 */
	public void setChNFe(String chNFe) {
		this.chNFe = chNFe;
	}
	
	/**
	 * Dígito Verificador da Chave de Acesso da NF-e.
	 */
	@Transient
	public String getCDV() {
		// The check digit is the last character of a key exactly 44 characters long; any other
		// key, or none, yields a single space.
		if (getChNFe()!=null && getChNFe().length()==44) {
			return chNFe.substring(43);
		}
		return " ";
	}

	/**
	 * Tipo de Ambiente.
	 * Variável requerida pelo layout. Porém, será utilizado o tipo de ambiente informado pelo lote.
	 */
	@Transient
	public char getTpAmb() {
		// The batch's environment takes precedence; an invoice not yet in a batch reports
		// homologação.
		if (getEnvNFe()!=null) {
			return getEnvNFe().getTpAmb();
		}
		return TpAmb.HOMOLOGACAO.getValue();
	}

	/**
	 * Finalidade de emissão.
	 */
	public char getFinNFe() {
		return finNFe;
	}

	/**
	 * @param finNFe
	 */
	public void setFinNFe(char finNFe) {
		this.finNFe = finNFe;
	}
	
	/**
	 * @param finNFe
	 */
	public void setFinNFe(FinNFe finNFe) {
		this.finNFe = finNFe.getValue();
	}

	/**
	 * Data e hora de entrada em contigência.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	public Date getDhCont() {
		return dhCont;
	}

	/**
	 * @param dhCont
	 */
	public void setDhCont(Date dhCont) {
		this.dhCont = dhCont;
	}

	/**
	 * Justificativa de emissão em contigência.
	 */
	@Column(length=256)
	public String getxJust() {
		// Starts as an empty string from the constructor, while dhCont starts null.
		return xJust;
	}

	/**
	 * @param xJust
	 */
	public void setxJust(String xJust) {
		this.xJust = xJust;
	}

	/**
	 * Email a ser informado para envio do DANFE. 
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Processo de emissão.  
	 */
	@Transient
	public char getProcEmi() {
		// As with getTpAmb, the batch decides; without a batch, ProcEmi.APLICATIVO_CONTRIB is
		// reported.
		if (getEnvNFe()!=null) {
			return getEnvNFe().getProcEmi().getValue();
		}
		return ProcEmi.APLICATIVO_CONTRIB.getValue();
	}

	/**
	 * Formato padrão.
	 */
	@Column(length=8)
	private String getFormatoPadrao() {
		return formatoPadrao;
	}

	/**
	 * @param formatoPadrao
	 */
	public void setFormatoPadrao(String formatoPadrao) {
		this.formatoPadrao = formatoPadrao;
	}

	/**
	 * Formatador padrão.
	 */
	@Transient
	public Format getFormatadorPadrao() {
		// Built on first use, including after loading, from the stored format; a later
		// setFormatoPadrao has no effect until reiniciaFormatadorPadrao is called.
		if (formatadorPadrao==null) {
			reiniciaFormatadorPadrao();
		}
		return formatadorPadrao;
	}

	/**
	 * @param formatadorPadrao
	 */
	protected void setFormatadorPadrao(Format formatadorPadrao) {
		this.formatadorPadrao = formatadorPadrao;
	}
	
	/**
	 * Rebuilds the formatter from formatoPadrao; digits beyond the pattern are truncated toward
	 * zero, so with "0.00" the value 1.239 prints as 1.23 and -1.239 as -1.23.
	 */
	@Transient
	public void reiniciaFormatadorPadrao() {
		//
		// Garante o decimal separator como sendo '.'
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// Forcing '.' as the separator makes the output independent of the default locale.
		symbols.setDecimalSeparator('.');
		//
		// Cria o decimal format
		DecimalFormat df = new DecimalFormat(getFormatoPadrao(), symbols);
		//
		// Round
		df.setRoundingMode(RoundingMode.DOWN);
		//
		// Atualiza o formatador
		setFormatadorPadrao(df);
	}

	/**
	 * Valor da BC do ICMS
	 */
    public BigDecimal getVBCTotal() {
		// Like the other totals, a value set here lasts only until the next calculaNFe.
		return vbc;
	}

	/**
	 * @param value
	 */
	public void setVBCTotal(BigDecimal value) {
		vbc = value;
	}

	/**
	 * Valor Total do ICMS
	 */
    public BigDecimal getVICMSTotal() {
		return vicms;
	}

	/**
	 * @param value
	 */
	public void setVICMSTotal(BigDecimal value) {
		vicms = value;
	}

	/**
	 * Valor da BC do ICMS Subst.
	 */
    public BigDecimal getVBCSTTotal() {
		return vbcst;
	}

	/**
	 * @param value
	 */
	public void setVBCSTTotal(BigDecimal value) {
		vbcst = value;
	}

	/**
	 * Valor Total do ICMS Subst.
	 */
    public BigDecimal getVSTTotal() {
		return vst;
	}

	/**
	 * @param value
	 */
	public void setVSTTotal(BigDecimal value) {
		vst = value;
	}

	/**
	 * Valor Total dos produtos e serviços
	 */
    public BigDecimal getVProdTotal() {
		return vProd;
	}

	/**
	 * @param value
	 */
	public void setVProdTotal(BigDecimal value) {
		vProd = value;
	}

	/**
	 * Valor Total do Frete
	 */
    public BigDecimal getVFreteTotal() {
		return vFrete;
	}

	/**
	 * @param value
	 */
	public void setVFreteTotal(BigDecimal value) {
		vFrete = value;
	}

	/**
	 * Valor Total do Seguro
	 */
    public BigDecimal getVSegTotal() {
		return vSeg;
	}

	/**
	 * @param value
	 */
	public void setVSegTotal(BigDecimal value) {
		vSeg = value;
	}

	/**
	 * Valor Total do Desconto
	 */
    public BigDecimal getVDescTotal() {
		return vDesc;
	}

	/**
	 * @param value
	 */
	public void setVDescTotal(BigDecimal value) {
		vDesc = value;
	}

	/**
	 * Valor Total do II
	 */
    public BigDecimal getVIITotal() {
		return vii;
	}

	/**
	 * @param value
	 */
	public void setVIITotal(BigDecimal value) {
		vii = value;
	}

	/**
	 * Valor Total do IPI
	 */
    public BigDecimal getVIPITotal() {
		return vipi;
	}

	/**
	 * @param value
	 */
	public void setVIPITotal(BigDecimal value) {
		vipi = value;
	}

	/**
	 * Valor do PIS
	 */
    public BigDecimal getVPISTotal() {
		return vpis;
	}

	/**
	 * @param value
	 */
	public void setVPISTotal(BigDecimal value) {
		vpis = value;
	}

	/**
	 * Valor do COFINS
	 */
    public BigDecimal getVCOFINSTotal() {
		return vcofins;
	}

	/**
	 * @param value
	 */
	public void setVCOFINSTotal(BigDecimal value) {
		vcofins = value;
	}

	/**
	 * Outras Despesas acessórias
	 */
    public BigDecimal getVOutroTotal() {
		return vOutro;
	}

	/**
	 * @param value
	 */
	public void setVOutroTotal(BigDecimal value) {
		vOutro = value;
	}

	/**
	 * Valor Total da NF
	 */
    public BigDecimal getVNFTotal() {
		return vnf;
	}

	/**
	 * @param value
	 */
	public void setVNFTotal(BigDecimal value) {
		vnf = value;
	}
	
	/**
	 * Modalidade do frete.
	 */
	public char getModFrete() {
		// No default is set, so a new invoice holds the zero char until a mode is assigned.
		return modFrete;
	}

	/**
	 * @param modFrete
	 */
	public void setModFrete(char modFrete) {
		this.modFrete = modFrete;
	}
	
	/**
	 * @param modFrete
	 */
	public void setModFrete(ModFrete modFrete) {
		this.modFrete = modFrete.getValue();
	}
	
	/**
	 * Transportadora.
	 */
	@ManyToOne
	@JoinColumn( name="transportaId" )	
	public TransportPartner getTransporta() {
		return transporta;
	}

	/**
	 * @param transporta
	 */
	public void setTransporta(TransportPartner transporta) {
		this.transporta = transporta;
	}
	
	/**
	 * CNPJ da transportadora.
	 */
	@Transient
	public String getTransportaCNPJ() {
		if (getTransporta()!=null) {
			// CNPJ and IE come from the carrier through CNPJUtils; with no carrier the result is
			// an empty string, as in the other transport getters.
			return CNPJUtils.getCNPJ(getTransporta());
		}
		return "";
	}
	
	/**
	 * CPF da transportadora.
	 */
	@Transient
	public String getTransportaCPF() {
		// Always empty, whatever the carrier.
		return "";
	}
	
	/**
	 * Razão social da transportadora.
	 */
	@Transient
	public String getTransportaXNome() {
		if (getTransporta()!=null) {
			return getTransporta().getEntityName();
		}
		return "";
	}
	
	/**
	 * Inscrição estadual da transportadora.
	 */
	@Transient
	public String getTransportaIE() {
		if (getTransporta()!=null) {
			return CNPJUtils.getIE(getTransporta());
		}
		return "";
	}
	
	/**
	 * Endereço da transportadora.
	 */
	@Transient
	public String getTransportaXEnder() {
		if (getTransporta()!=null) {
			return getTransporta().getShortAddress();
		}
		return "";
	}
	
	/**
	 * Município da transportadora.
	 */
	@Transient
	public String getTransportaXMun() {
		if (getTransporta()!=null) {
			// The carrier's province must be a Municipio, or this cast fails; a null province
			// throws NullPointerException.
			return ((Municipio) getTransporta().getProvince()).getProvinceName();
		}
		return "";
	}
	
	/**
	 * Estado/UF da transportadora.
	 */
	@Transient
	public String getTransportaUF() {
		if (getTransporta()!=null) {
			// The UF is the province code of the municipality's parent UF.
			return ((Municipio) getTransporta().getProvince()).getUf().getProvinceCode();
		}
		return "";
	}
	
	/**
	 * Veículo de transporte.
	 */
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinColumn(name="veicTranspId")
	public Veiculo getVeicTransp() {
		// Unlike the carrier, the vehicle cascades all operations from the invoice.
		return veicTransp;
	}

	/**
	 * @param veicTransp
	 */
	public void setVeicTransp(Veiculo veicTransp) {
		this.veicTransp = veicTransp;
	}

	/**
	 * Reboques.
	 */
	@OneToMany(mappedBy="NFe")	
	public Set<Reboque> getReboques() {
		// Trailers are mapped by their NFe property, without cascade.
		return reboques;
	}

	/**
	 * @param reboques
	 */
	public void setReboques(Set<Reboque> reboques) {
		this.reboques = reboques;
	}
	
	/**
	 * Reboque atual.
	 */
	@Transient
	public Reboque getReboque() {
		if (getReboques().size()>0) {
			// With several trailers, the one returned depends on HashSet iteration order; an empty
			// set gives null.
			return getReboques().iterator().next();
		}
		return null;
	}
	
	/**
	 * Informações adicionais de interesse do fisco.
	 */
	@Column(length=2000)
	public String getInfAdFisco() {
		return infAdFisco;
	}

	/**
	 * @param infAdFisco
	 */
	public void setInfAdFisco(String infAdFisco) {
		this.infAdFisco = infAdFisco;
	}
	
	/**
	 * Informações complementares dos documentos fiscais.
	 */
	@OneToMany( mappedBy="NFe", cascade=CascadeType.ALL)
	public Set<InfCpl> getInfCpls() {
		return infCpls;
	}

	/**
	 * @param infCpls
	 */
	public void setInfCpls(Set<InfCpl> infCpls) {
		this.infCpls = infCpls;
	}
	
	/**
	 * Informações complementares de interesse do contribuinte.
	 */
	@Transient
	public String getInfCpl() {
		if (getInfCpls()!=null && getInfCpls().size()>0) {
			// Only the first complementary entry is used, in HashSet order; no entries, or a null
			// set, give null.
			return getInfCpls().iterator().next().getInfCpl();
		}
		return null;
	}
	
	/**
	 * Observações fiscais.
	 */
	@OneToMany(mappedBy="NFe", cascade=CascadeType.ALL)	
	public Set<ObsNFe> getObs() {
		return obs;
	}

	/**
	 * @param obs
	 */
	public void setObs(Set<ObsNFe> obs) {
		this.obs = obs;
	}

	/**
	 * Situação da NF-e.
	 */
	public char getSitNFe() {
		return sitNFe;
	}

	/**
	 * @param sitNFe
	 */
	public void setSitNFe(char sitNFe) {
		this.sitNFe = sitNFe;
	}

	/**
	 * @param sitNFe
	 */
	public void setSitNFe(SitNFe sitNFe) {
		this.sitNFe = sitNFe.getValue();
	}
	
}

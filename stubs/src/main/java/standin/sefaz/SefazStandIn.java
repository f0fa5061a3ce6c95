/*
 * Stands in for the state's NF-e web services (SEFAZ) for tests and the example. A SOAP 1.1 server
 * on a loopback port (the JDK's HttpServer) that answers enviNFe, consReciNFe, cancNFe, inutNFe,
 * consSitNFe, consStatServ and consCad from what it was sent: receipts and protocols are numbered
 * here and kept in memory, XML signatures are checked against the certificate in each request, and
 * the replies carry the cStat codes and messages of the NF-e manual.
 */
package standin.sefaz;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Servidor substituto dos web services da NF-e da SEFAZ.
 */
public class SefazStandIn {

	static final String NFE = "http://www.portalfiscal.inf.br/nfe";
	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String VER_APLIC = "STANDIN_1.00";
	static final String UFS = "RO11AC12AM13RR14PA15AP16TO17MA21PI22CE23RN24PB25PE26AL27SE28BA29"
			+ "MG31ES32RJ33SP35PR41SC42RS43MS50MT51GO52DF53";

	/** Elemento de retorno de cada pedido. */
	static final Map<String, String> RET = Map.of("enviNFe", "retEnviNFe", "consReciNFe", "retConsReciNFe",
			"cancNFe", "retCancNFe", "inutNFe", "retInutNFe", "consSitNFe", "retConsSitNFe",
			"conSitNFe", "retConsSitNFe", "consStatServ", "retConsStatServ", "ConsCad", "retConsCad",
			"consCad", "retConsCad");

	/** Mensagens do manual, por cStat. */
	static final Map<String, String> MOTIVO = Map.ofEntries(
			Map.entry("100", "Autorizado o uso da NF-e"),
			Map.entry("101", "Cancelamento de NF-e homologado"),
			Map.entry("102", "Inutilização de número homologado"),
			Map.entry("103", "Lote recebido com sucesso"),
			Map.entry("104", "Lote processado"),
			Map.entry("106", "Lote não localizado"),
			Map.entry("107", "Serviço em Operação"),
			Map.entry("111", "Consulta cadastro com uma ocorrência"),
			Map.entry("204", "Rejeição: Duplicidade de NF-e"),
			Map.entry("215", "Rejeição: Falha no schema XML"),
			Map.entry("217", "Rejeição: NF-e não consta na base de dados da SEFAZ"),
			Map.entry("218", "Rejeição: NF-e já está cancelada na base de dados da SEFAZ"),
			Map.entry("222", "Rejeição: Protocolo de Autorização de Uso difere do cadastrado"),
			Map.entry("241", "Rejeição: Um número da faixa já foi utilizado"),
			Map.entry("256", "Rejeição: Uma NF-e da faixa já está inutilizada na Base de dados da SEFAZ"),
			Map.entry("259", "Rejeição: CNPJ da consulta não cadastrado como contribuinte na UF"),
			Map.entry("290", "Rejeição: Certificado Assinatura inválido"),
			Map.entry("297", "Rejeição: Assinatura difere do calculado"));

	/** Lote recebido: ambiente, UF e os protNFe já processados. */
	record Lote(String tpAmb, String cUF, String protocolos) {}

	/** Contribuinte conhecido por ter emitido ou recebido uma NF-e autorizada. */
	record Cad(String tag, String doc, String ie, String uf, String xNome) {}

	/** NF-e autorizada, com o protocolo e, depois, o cancelamento. */
	static class Nota {
		String nProt, dhRecbto, digVal, protNFe, cancNProt, cancDhRecbto, retCancNFe;
	}

	private final HttpServer server;
	private final AtomicLong sequencia = new AtomicLong();
	private final Map<String, Lote> lotes = new HashMap<>();
	/**
	 * Receipts, authorized notes, registrations and voided ranges are kept only in memory in this
	 * stub, so they are lost when the process ends, unlike SEFAZ, which keeps them.
	 */
	private final Map<String, Nota> notas = new HashMap<>();
	/** Cadastros por "CNPJ:", "CPF:" ou "IE:" seguido do número. */
	private final Map<String, Cad> cadastros = new HashMap<>();
	/** Faixas inutilizadas: CNPJ, mod, serie, nNFIni, nNFFin. */
	private final List<String[]> inutilizadas = new ArrayList<>();

	/**
	 * Cria o servidor em 127.0.0.1; porta 0 escolhe uma porta livre.
	 */
	public SefazStandIn(int port) {
		try {
			// This stub serves plain HTTP on the loopback interface only, with no TLS and no
			// client certificate, unlike the SEFAZ services, which are reached over HTTPS and
			// require the taxpayer's certificate in the TLS handshake.
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// One context answers every path here, and the service is picked from the request body,
		// unlike SEFAZ, which publishes a separate endpoint for each service and state.
		server.createContext("/", this::atende);
	}

	public void start() {
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		SefazStandIn sefaz = new SefazStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		sefaz.start();
		System.out.println("SEFAZ (substituto) em http://127.0.0.1:" + sefaz.getPort() + "/");
	}

	private void atende(HttpExchange exchange) throws IOException {
		int status = 200;
		String resposta;
		try (InputStream in = exchange.getRequestBody()) {
			resposta = responde(in.readAllBytes());
		} catch (Exception e) {
			// Pedido que nem se pode ler: falha SOAP.
			status = 500;
			resposta = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>");
		}
		byte[] bytes = resposta.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Lê o envelope, acha o pedido pelo nome local e devolve o envelope de resposta.
	 */
	synchronized String responde(byte[] corpo) throws Exception {
		Element body = primeiro(parse(corpo).getDocumentElement(), "Body");
		Element operacao = null, pedido = null;
		for (Node n = body == null ? null : body.getFirstChild(); n != null && operacao == null; n = n.getNextSibling()) {
			if (n instanceof Element) operacao = (Element) n;
		}
		NodeList todos = body == null ? null : body.getElementsByTagNameNS("*", "*");
		for (int i = 0; todos != null && i < todos.getLength() && pedido == null; i++) {
			if (RET.containsKey(todos.item(i).getLocalName())) pedido = (Element) todos.item(i);
		}
		if (operacao == null || pedido == null) throw new IllegalArgumentException("Pedido não reconhecido");
		String tipo = pedido.getLocalName(), versao = pedido.getAttribute("versao"), conteudo;
		try {
			switch (tipo) {
			case "consStatServ": conteudo = consStatServ(pedido); break;
			case "enviNFe": conteudo = enviNFe(pedido, versao); break;
			case "consReciNFe": conteudo = consReciNFe(pedido); break;
			case "cancNFe": conteudo = cancNFe(pedido, versao); break;
			case "inutNFe": conteudo = inutNFe(pedido); break;
			case "consSitNFe": case "conSitNFe": conteudo = consSitNFe(pedido, versao); break;
			default: conteudo = consCad(pedido);
			}
		} catch (Exception e) {
			// In this stub, any missing or unreadable field gives cStat 215, and nothing is
			// checked against the XSD, unlike SEFAZ, which validates the schema and answers other
			// rejection codes for content rules this stub does not apply.
			conteudo = el("tpAmb", txt(pedido, "tpAmb")) + el("verAplic", VER_APLIC) + situacao("215")
					+ el("cUF", txt(pedido, "cUF"));
		}
		String ret = RET.get(tipo), ns = operacao.getNamespaceURI() == null ? "" : operacao.getNamespaceURI();
		return envelope("<" + operacao.getLocalName() + "Result xmlns=\"" + esc(ns) + "\"><" + ret + " xmlns=\""
				+ NFE + "\" versao=\"" + esc(versao) + "\">" + conteudo + "</" + ret + "></"
				+ operacao.getLocalName() + "Result>");
	}

	private String consStatServ(Element pedido) {
		return el("tpAmb", exige(pedido, "tpAmb")) + el("verAplic", VER_APLIC) + situacao("107")
				+ el("cUF", exige(pedido, "cUF")) + el("dhRecbto", agora()) + el("tMed", "1");
	}

	/**
	 * Recebe o lote e já o processa: um protNFe por NF-e, guardados sob o número do recibo.
	 */
	private String enviNFe(Element pedido, String versao) throws Exception {
		NodeList nfes = pedido.getElementsByTagNameNS("*", "NFe");
		if (nfes.getLength() == 0) throw new IllegalArgumentException("Lote sem NF-e");
		String tpAmb = exige((Element) nfes.item(0), "tpAmb"), cUF = exige((Element) nfes.item(0), "cUF");
		// The lot is processed during reception here, so consReciNFe finds its result (104) on the
		// first query, unlike SEFAZ, which processes lots asynchronously and may answer 105 while
		// a lot is still in processing.
		String nRec = cUF + "1" + String.format("%012d", sequencia.incrementAndGet()), dh = agora();
		StringBuilder protocolos = new StringBuilder();
		for (int i = 0; i < nfes.getLength(); i++) {
			protocolos.append(autoriza((Element) nfes.item(i), versao, dh));
		}
		lotes.put(nRec, new Lote(tpAmb, cUF, protocolos.toString()));
		return el("tpAmb", tpAmb) + el("verAplic", VER_APLIC) + situacao("103") + el("cUF", cUF)
				+ "<infRec>" + el("nRec", nRec) + el("dhRecbto", dh) + el("tMed", "1") + "</infRec>";
	}

	private String autoriza(Element nfe, String versao, String dh) throws Exception {
		String id = primeiro(nfe, "infNFe") == null ? "" : primeiro(nfe, "infNFe").getAttribute("Id");
		if (!id.startsWith("NFe")) throw new IllegalArgumentException("infNFe sem Id");
		String chNFe = id.substring(3), tpAmb = exige(nfe, "tpAmb"), nProt = novoProtocolo(exige(nfe, "cUF"));
		String[] assinatura = confere(nfe, "infNFe");
		// The only business rule checked before authorizing is a repeated access key (204), unlike
		// SEFAZ, which also applies numbering, registry, date and tax rules.
		String cStat = assinatura[0] != null ? assinatura[0] : notas.containsKey(chNFe) ? "204" : "100";
		String protNFe = "<protNFe versao=\"" + esc(versao) + "\"><infProt Id=\"ID" + nProt + "\">"
				+ el("tpAmb", tpAmb) + el("verAplic", VER_APLIC) + el("chNFe", chNFe) + el("dhRecbto", dh)
				+ el("nProt", nProt) + el("digVal", assinatura[1]) + situacao(cStat) + "</infProt></protNFe>";
		if (cStat.equals("100")) {
			Nota nota = new Nota();
			nota.nProt = nProt;
			nota.dhRecbto = dh;
			nota.digVal = assinatura[1];
			nota.protNFe = protNFe;
			notas.put(chNFe, nota);
			cadastra(primeiro(nfe, "emit"));
			cadastra(primeiro(nfe, "dest"));
		}
		return protNFe;
	}

	/** Guarda o emitente ou destinatário de uma NF-e autorizada para a consulta cadastral. */
	private void cadastra(Element parte) {
		if (parte == null) return;
		String tag = txt(parte, "CNPJ") != null ? "CNPJ" : "CPF";
		Cad cad = new Cad(tag, txt(parte, tag), txt(parte, "IE"), txt(parte, "UF"), txt(parte, "xNome"));
		if (cad.doc() != null) cadastros.put(tag + ":" + cad.doc(), cad);
		if (cad.ie() != null) cadastros.put("IE:" + cad.ie(), cad);
	}

	private String consReciNFe(Element pedido) {
		String nRec = exige(pedido, "nRec");
		Lote lote = lotes.get(nRec);
		String inicio = el("tpAmb", exige(pedido, "tpAmb")) + el("verAplic", VER_APLIC) + el("nRec", nRec);
		if (lote == null) {
			return inicio + situacao("106") + el("cUF", nRec.substring(0, Math.min(2, nRec.length())));
		}
		return inicio + situacao("104") + el("cUF", lote.cUF()) + lote.protocolos();
	}

	private String cancNFe(Element pedido, String versao) throws Exception {
		String chNFe = exige(pedido, "chNFe"), nProtNFe = exige(pedido, "nProt"), tpAmb = exige(pedido, "tpAmb");
		exige(pedido, "xJust");
		String cStat = confere(pedido, "infCanc")[0];
		Nota nota = notas.get(chNFe);
		if (cStat == null) {
			// Cancellation is accepted here at any time after authorization, unlike SEFAZ, which
			// refuses it once the legal deadline has passed.
			cStat = nota == null ? "217" : nota.retCancNFe != null ? "218" : !nota.nProt.equals(nProtNFe) ? "222" : "101";
		}
		String cUF = chNFe.substring(0, Math.min(2, chNFe.length())), corpo;
		if (!cStat.equals("101")) {
			return "<infCanc>" + el("tpAmb", tpAmb) + el("verAplic", VER_APLIC) + situacao(cStat) + el("cUF", cUF)
					+ el("chNFe", chNFe) + "</infCanc>";
		}
		nota.cancNProt = novoProtocolo(cUF);
		nota.cancDhRecbto = agora();
		corpo = "<infCanc Id=\"ID" + nota.cancNProt + "\">" + el("tpAmb", tpAmb) + el("verAplic", VER_APLIC)
				+ situacao(cStat) + el("cUF", cUF) + el("chNFe", chNFe) + el("dhRecbto", nota.cancDhRecbto)
				+ el("nProt", nota.cancNProt) + "</infCanc>";
		nota.retCancNFe = "<retCancNFe versao=\"" + esc(versao) + "\">" + corpo + "</retCancNFe>";
		return corpo;
	}

	private String inutNFe(Element pedido) throws Exception {
		String tpAmb = exige(pedido, "tpAmb"), cUF = exige(pedido, "cUF"), cnpj = exige(pedido, "CNPJ");
		String mod = exige(pedido, "mod"), serie = exige(pedido, "serie"), ini = exige(pedido, "nNFIni");
		String fin = exige(pedido, "nNFFin"), ano = exige(pedido, "ano");
		exige(pedido, "xJust");
		int nIni = Integer.parseInt(ini), nFin = Integer.parseInt(fin), nSerie = Integer.parseInt(serie);
		String cStat = confere(pedido, "infInut")[0];
		for (int i = 0; cStat == null && i < inutilizadas.size(); i++) {
			String[] f = inutilizadas.get(i);
			if (f[0].equals(cnpj) && f[1].equals(mod) && Integer.parseInt(f[2]) == nSerie
					&& Integer.parseInt(f[3]) <= nFin && nIni <= Integer.parseInt(f[4])) cStat = "256";
		}
		for (String ch : notas.keySet()) {
			// Chave: cUF(2) AAMM(4) CNPJ(14) mod(2) serie(3) nNF(9) ...
			if (cStat == null && ch.length() >= 34 && ch.substring(6, 20).equals(cnpj) && ch.substring(20, 22).equals(mod)
					&& Integer.parseInt(ch.substring(22, 25)) == nSerie && Integer.parseInt(ch.substring(25, 34)) >= nIni
					&& Integer.parseInt(ch.substring(25, 34)) <= nFin) cStat = "241";
		}
		String nProt = null, abre = "<infInut>";
		if (cStat == null) {
			cStat = "102";
			nProt = novoProtocolo(cUF);
			abre = "<infInut Id=\"ID" + nProt + "\">";
			inutilizadas.add(new String[] {cnpj, mod, serie, ini, fin});
		}
		return abre + el("tpAmb", tpAmb) + el("verAplic", VER_APLIC) + situacao(cStat) + el("cUF", cUF)
				+ el("ano", ano) + el("CNPJ", cnpj) + el("mod", mod) + el("serie", serie) + el("nNFIni", ini)
				+ el("nNFFin", fin) + el("dhRecbto", agora()) + el("nProt", nProt) + "</infInut>";
	}

	/**
	 * Situação de uma NF-e: no leiaute 1.xx um infProt com os campos do protocolo (o de cancelamento
	 * quando cancelada), nos seguintes o protNFe e o retCancNFe guardados.
	 */
	private String consSitNFe(Element pedido, String versao) {
		String chNFe = exige(pedido, "chNFe"), tpAmb = exige(pedido, "tpAmb");
		Nota nota = notas.get(chNFe);
		String cStat = nota == null ? "217" : nota.retCancNFe != null ? "101" : "100";
		String campos = el("tpAmb", tpAmb) + el("verAplic", VER_APLIC) + situacao(cStat)
				+ el("cUF", chNFe.substring(0, Math.min(2, chNFe.length()))) + el("chNFe", chNFe);
		if (!versao.startsWith("1.")) {
			return campos + (nota == null ? "" : nota.protNFe + (nota.retCancNFe == null ? "" : nota.retCancNFe));
		}
		if (nota == null) return "<infProt>" + campos + "</infProt>";
		boolean cancelada = nota.retCancNFe != null;
		String nProt = cancelada ? nota.cancNProt : nota.nProt;
		return "<infProt Id=\"ID" + nProt + "\">" + campos + el("dhRecbto", cancelada ? nota.cancDhRecbto : nota.dhRecbto)
				+ el("nProt", nProt) + el("digVal", nota.digVal) + "</infProt>";
	}

	private String consCad(Element pedido) {
		String uf = exige(pedido, "UF"), tag = txt(pedido, "CNPJ") != null ? "CNPJ" : txt(pedido, "IE") != null ? "IE" : "CPF";
		String doc = exige(pedido, tag);
		// This stub only knows emitters and recipients of NF-e authorized since it started,
		// matched within the same UF, and always reports cSit 1, unlike SEFAZ, which answers from
		// the state's taxpayer registry.
		Cad cad = cadastros.get(tag + ":" + doc);
		if (cad != null && !uf.equals(cad.uf())) cad = null;
		int i = UFS.indexOf(uf);
		String corpo = el("verAplic", VER_APLIC) + situacao(cad == null ? "259" : "111") + el("UF", uf) + el(tag, doc)
				+ el("dhCons", agora()) + el("cUF", uf.length() == 2 && i >= 0 && i % 4 == 0 ? UFS.substring(i + 2, i + 4) : null);
		if (cad != null) {
			corpo += "<infCad>" + el("IE", cad.ie()) + el(cad.tag(), cad.doc()) + el("UF", cad.uf()) + el("cSit", "1")
					+ el("xNome", cad.xNome()) + "</infCad>";
		}
		return "<infCons>" + corpo + "</infCons>";
	}

	/**
	 * Confere as assinaturas do elemento que envolve o assinado (NFe, cancNFe, inutNFe), tomado
	 * sozinho como documento. Devolve {cStat de rejeição ou null, digVal}.
	 */
	private String[] confere(Element envolvente, String assinado) throws Exception {
		StringWriter texto = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(new DOMSource(envolvente), new StreamResult(texto));
		Document doc = parse(texto.toString().getBytes(UTF_8));
		Element inf = primeiro(doc.getDocumentElement(), assinado);
		if (inf == null || inf.getAttribute("Id").isEmpty()) throw new IllegalArgumentException(assinado + " sem Id");
		inf.setIdAttribute("Id", true);
		NodeList assinaturas = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (assinaturas.getLength() == 0) throw new IllegalArgumentException("Sem assinatura");
		String digVal = null;
		for (int i = 0; i < assinaturas.getLength(); i++) {
			// The key is taken from any X.509 certificate in the KeyInfo, with no chain, validity
			// or revocation check, unlike SEFAZ, which rejects certificates outside the ICP-Brasil
			// chain or past their validity.
			DOMValidateContext contexto = new DOMValidateContext(CERTIFICADO, assinaturas.item(i));
			// O leiaute da NF-e assina com RSA-SHA1, que a validação segura do JDK recusa.
			contexto.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
			XMLSignature assinatura;
			try {
				assinatura = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(contexto);
			} catch (MarshalException e) {
				return new String[] {"290", null};
			}
			Reference referencia = assinatura.getSignedInfo().getReferences().get(0);
			digVal = Base64.getEncoder().encodeToString(referencia.getDigestValue());
			try {
				if (!("#" + inf.getAttribute("Id")).equals(referencia.getURI()) || !assinatura.validate(contexto)) {
					return new String[] {"297", digVal};
				}
			} catch (XMLSignatureException e) {
				return new String[] {e.getCause() instanceof KeySelectorException ? "290" : "297", digVal};
			}
		}
		return new String[] {null, digVal};
	}

	/** Devolve a chave pública do certificado X.509 do KeyInfo. */
	private static final KeySelector CERTIFICADO = new KeySelector() {
		@Override
		public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
				XMLCryptoContext context) throws KeySelectorException {
			for (Object dado : keyInfo == null ? List.of() : keyInfo.getContent()) {
				for (Object certificado : dado instanceof X509Data ? ((X509Data) dado).getContent() : List.of()) {
					if (certificado instanceof X509Certificate) {
						PublicKey chave = ((X509Certificate) certificado).getPublicKey();
						return () -> chave;
					}
				}
			}
			throw new KeySelectorException("KeyInfo sem certificado X.509");
		}
	};

	private String novoProtocolo(String cUF) {
		return "1" + cUF + new SimpleDateFormat("yy").format(new Date())
				+ String.format("%010d", sequencia.incrementAndGet());
	}

	private static String agora() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	private static String situacao(String cStat) {
		return el("cStat", cStat) + el("xMotivo", MOTIVO.get(cStat));
	}

	private static String el(String nome, String valor) {
		return valor == null ? "" : "<" + nome + ">" + esc(valor) + "</" + nome + ">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String envelope(String corpo) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>"
				+ corpo + "</soap:Body></soap:Envelope>";
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Erros vão só na exceção, sem eco no console.
		builder.setErrorHandler(new DefaultHandler());
		return builder.parse(new ByteArrayInputStream(xml));
	}

	/** Primeiro descendente com o nome local dado, em qualquer namespace. */
	private static Element primeiro(Element escopo, String nome) {
		NodeList lista = escopo.getElementsByTagNameNS("*", nome);
		return lista.getLength() == 0 ? null : (Element) lista.item(0);
	}

	/** Texto do primeiro descendente com o nome dado; null quando não há ou está vazio. */
	private static String txt(Element escopo, String nome) {
		Element e = primeiro(escopo, nome);
		String texto = e == null ? "" : e.getTextContent().trim();
		return texto.isEmpty() ? null : texto;
	}

	private static String exige(Element escopo, String nome) {
		String texto = txt(escopo, nome);
		if (texto == null) throw new IllegalArgumentException("Falta " + nome);
		return texto;
	}

}

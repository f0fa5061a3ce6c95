/*
 * Base of the NF-e services. It holds the shared collaborators (sequence, partner DAO, mail sender,
 * request adapter, security handler) and the three steps of every web service call: choose the
 * issuer's service for an environment and service type, sign the request's elements, and send the
 * SOAP request and read back the ret* element of the reply.
 */
package br.com.talteno.service;

import br.com.talteno.base.TpServico;
import br.com.talteno.base.service.AbstractSecurityHandlerBean;
import br.com.talteno.base.service.SecurityCallBack;
import br.com.talteno.core.ServicoWeb;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.helianto.core.repository.FilterDao;
import org.helianto.core.service.SequenceMgr;
import org.helianto.partner.Partner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.ws.client.core.WebServiceTemplate;
import org.springframework.ws.soap.SoapMessage;
import org.springframework.ws.soap.SoapVersion;
import org.springframework.ws.soap.saaj.SaajSoapMessageFactory;
import org.springframework.xml.transform.StringSource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serviço base da NF-e.
 */
public abstract class AbstractService {

	protected SequenceMgr sequenceMgr;
	protected FilterDao<Partner> partnerDao;
	protected JavaMailSender mailSender;
	protected RequestAdapter requestAdapter = new RequestAdapter();
	protected AbstractSecurityHandlerBean securityHandler;
	/** Criado no primeiro envio. */
	private WebServiceTemplate webServiceTemplate;
	private final NFeSourceExtractor sourceExtractor = new NFeSourceExtractor();
	private final NFeSecurityCallback securityCallback = new NFeSecurityCallback();

	/**
	 * Serviço do ambiente (valor de TpAmb) e do tipo pedidos.
	 * 
	 * @param servicos
	 * @param tpAmb
	 * @param tpServico
	 */
	protected ServicoWeb getServico(Set<ServicoWeb> servicos, char tpAmb, TpServico tpServico) {
		for (ServicoWeb servico: servicos) {
			if (servico.getTpAmb().getValue()==tpAmb && servico.getTpServico()==tpServico) {
				return servico;
			}
		}
		throw new IllegalArgumentException("Não há serviço "+tpServico+" para o ambiente "+tpAmb);
	}

	/**
	 * Assina cada elemento tagName sob root (assinatura envelopada que referencia o seu Id,
	 * inserida logo após o elemento) e devolve root serializado em UTF-8 num StreamResult sobre
	 * um ByteArrayOutputStream.
	 * 
	 * @param root
	 * @param tagName
	 */
	protected Result newSignature(Element root, String tagName) throws TransformerException {
		SecurityCallBack assinatura = new SecurityCallBack() {
			public void doInSecurityContext(Element tagToSign, Element sourceElement, 
					Certificate certificate, PrivateKey privateKey) {
				try {
					assina(tagToSign, certificate, privateKey);
				} catch (GeneralSecurityException | MarshalException | XMLSignatureException e) {
					throw new IllegalArgumentException("Impossível assinar "+tagToSign.getTagName(), e);
				}
			}
		};
		NodeList elementos = root.getElementsByTagName(tagName);
		for (int i=0; i<elementos.getLength(); i++) {
			Element elemento = (Element) elementos.item(i);
			elemento.setIdAttribute("Id", true);
			securityHandler.handle(root, elemento, assinatura);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StreamResult result = new StreamResult(new ByteArrayOutputStream());
		transformer.transform(new DOMSource(root), result);
		return result;
	}

	/**
	 * Assinatura RSA-SHA1 (resumo SHA1, transformações enveloped e C14N) do elemento, com o
	 * certificado em KeyInfo.
	 */
	protected void assina(Element elemento, Certificate certificado, PrivateKey chave) 
			throws GeneralSecurityException, MarshalException, XMLSignatureException {
		XMLSignatureFactory fabrica = XMLSignatureFactory.getInstance("DOM");
		List<Transform> transformacoes = Arrays.asList(
				fabrica.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
				fabrica.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));
		Reference referencia = fabrica.newReference("#"+elemento.getAttribute("Id"), 
				fabrica.newDigestMethod(DigestMethod.SHA1, null), transformacoes, null, null);
		SignedInfo signedInfo = fabrica.newSignedInfo(
				fabrica.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				fabrica.newSignatureMethod(SignatureMethod.RSA_SHA1, null), 
				Collections.singletonList(referencia));
		KeyInfoFactory keyInfoFactory = fabrica.getKeyInfoFactory();
		KeyInfo keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(
				keyInfoFactory.newX509Data(Collections.singletonList(certificado))));
		DOMSignContext contexto = new DOMSignContext(chave, elemento.getParentNode());
		contexto.setNextSibling(elemento.getNextSibling());
		fabrica.newXMLSignature(signedInfo, keyInfo).sign(contexto);
	}

	/**
	 * Envia a requisição (SOAP 1.1, com o soapHeader do serviço como SOAP action) para a URI do
	 * serviço e devolve o elemento ret* da resposta.
	 * 
	 * @param servico
	 * @param request
	 */
	protected Source sendAndReceive(ServicoWeb servico, Source request) {
		logger.debug("Enviando requisição para {}.", servico.getUri());
		String ret = (String) getWebServiceTemplate().sendSourceAndReceive(servico.getUri(), request,
				message -> {
					if (servico.getSoapHeader()!=null && servico.getSoapHeader().length()>0) {
						((SoapMessage) message).setSoapAction(servico.getSoapHeader());
					}
					securityCallback.doWithMessage(message);
				}, sourceExtractor);
		logger.debug("Retorno: {}", ret);
		return new StringSource(ret);
	}

	protected WebServiceTemplate getWebServiceTemplate() {
		if (webServiceTemplate==null) {
			SaajSoapMessageFactory messageFactory = new SaajSoapMessageFactory();
			messageFactory.setSoapVersion(SoapVersion.SOAP_11);
			messageFactory.afterPropertiesSet();
			webServiceTemplate = new WebServiceTemplate(messageFactory);
		}
		return webServiceTemplate;
	}

	@Resource(name="sequenceMgr")
	public void setSequenceMgr(SequenceMgr sequenceMgr) {
		this.sequenceMgr = sequenceMgr;
	}

	@Resource(name="partnerDao")
	public void setPartnerDao(FilterDao<Partner> partnerDao) {
		this.partnerDao = partnerDao;
	}

	@Resource(name="mailSender")
	public void setMailSender(JavaMailSender mailSender) {
		this.mailSender = mailSender;
	}

	@Resource(name="securityHandler")
	public void setSecurityHandler(AbstractSecurityHandlerBean securityHandler) {
		this.securityHandler = securityHandler;
	}

	private static final Logger logger = LoggerFactory.getLogger(AbstractService.class);

}

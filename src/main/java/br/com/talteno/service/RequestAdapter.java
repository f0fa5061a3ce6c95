/*
 * Wraps the XML of an NF-e message in the SOAP body payload of a web service operation: the
 * operation element, in the namespace of the service's WSDL, holding nfeDadosMsg with the message
 * itself as elements (its XML declaration removed).
 */
package br.com.talteno.service;

import javax.xml.transform.Source;

import org.springframework.xml.transform.StringSource;

/**
 * Monta o conteúdo das requisições aos serviços da NF-e.
 */
public class RequestAdapter {

	/** Prefixo do namespace dos WSDL da NF-e. */
	public static final String WSDL_NAMESPACE = "http://www.portalfiscal.inf.br/nfe/wsdl/";

	/**
	 * Por exemplo, ("nfeStatusServicoNF", "NfeStatusServico", "<consStatServ .../>") dá
	 * &lt;nfeStatusServicoNF xmlns=".../wsdl/NfeStatusServico"&gt;&lt;nfeDadosMsg&gt;&lt;consStatServ .../&gt;...
	 * 
	 * @param operation nome da operação
	 * @param service nome do serviço (uma barra inicial, como em ServicoWeb.getRecurso, é ignorada)
	 * @param xml mensagem
	 */
	public Source newRequest(String operation, String service, String xml) {
		String servico = service.startsWith("/") ? service.substring(1) : service;
		String dados = xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
		return new StringSource(new StringBuilder("<").append(operation)
				.append(" xmlns=\"").append(WSDL_NAMESPACE).append(servico).append("\">")
				.append("<nfeDadosMsg>").append(dados).append("</nfeDadosMsg>")
				.append("</").append(operation).append(">").toString());
	}

}

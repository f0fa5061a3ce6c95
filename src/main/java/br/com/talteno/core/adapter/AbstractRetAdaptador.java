/*
 * Shared helpers for adapters that fill AbstractRet responses from SEFAZ XML. validaVersao copies
 * the version from a bound XML object by reflection. preencheRet is meant to be called for each
 * event of a StAX loop, and it copies the fields common to every return into the same AbstractRet.
 */
package br.com.talteno.core.adapter;

import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

import br.com.talteno.base.adapter.dom.AbstractNFeDOMAdapter;
import br.com.talteno.core.AbstractRet;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fornece métodos comuns para todas as classes da hierarquia AbstractRet.
 *
 */
public class AbstractRetAdaptador extends AbstractNFeDOMAdapter {

	/**
	 * Retorna a versão do objetoXML, acessando a propriedade por reflection.
	 * 
	 * @param xmlObject
	 * @param ret
	 */
	protected void validaVersao(Object xmlObject, AbstractRet ret) {
		String versao = "";
		try {
			// getDeclaredMethod finds only a method declared on the object's own class, not an
			// inherited one. Any failure, including a result that is not a String, is logged and
			// leaves the version as the empty string.
			versao = (String) xmlObject.getClass().getDeclaredMethod("getVersao").invoke(xmlObject);
		} catch (Exception e) {
			logger.warn("Erro ao obter versão", e);
		} 
		ret.setVersao(versao);
	}

	/**
	 * Preenche elementos do tipo TRet disponíveis em todas as respostas.
	 * 
	 * @param event
	 * @param parser
	 * @param ret
	 * @throws XMLStreamException
	 */
	protected void preencheRet(int event, XMLStreamReader parser, AbstractRet ret) throws XMLStreamException {
		// tpAmb
		if(event==START_ELEMENT && parser.getLocalName().equals("tpAmb")) {
			// Only the first character is kept. Empty element text makes charAt throw
			// StringIndexOutOfBoundsException.
			ret.setTpAmb(parser.getElementText().charAt(0));
			logger.debug("Tipo de ambiente válido: {}", ret.getTpAmb());			
		}
		// verAplic
		if(event==START_ELEMENT && parser.getLocalName().equals("verAplic")) {
			ret.setVerAplic(parser.getElementText());
			logger.debug("Versão da aplicação {}", ret.getVerAplic());			
		}
		// cStat
		if(event==START_ELEMENT && parser.getLocalName().equals("cStat")) {
			ret.setCStat(parser.getElementText());
			logger.debug("Código de situação, cStat={}", ret.getCStat());			
		}
		// xMotivo
		if(event==START_ELEMENT && parser.getLocalName().equals("xMotivo")) {
			ret.setXMotivo(parser.getElementText());
			logger.debug("Motivo, xMotivo={}", ret.getXMotivo());
		}
		// cUF
		if(event==START_ELEMENT && parser.getLocalName().equals("cUF")) {
			// This method does not store cUF; the result of validaCUF is only logged.
			boolean isCUFValid = ret.validaCUF(parser.getElementText());
			logger.debug("Unidade da federação válida: {}", isCUFValid);	
		}
	}
	
	private static final Logger logger = LoggerFactory.getLogger(AbstractRetAdaptador.class);

}

/*
 * Turns a Spring-WS response Source into the text of the first returned element that matches a
 * configurable regular expression. extractData serialises the source with an identity Transformer,
 * unescapes &lt; and &gt;, then searches with getRegex(). When no regex was set, getRegex()
 * supplies a built-in pattern covering the ret* response elements. Any failure is logged and
 * yields an empty string, as does a response with no match.
 */
package br.com.talteno.service;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.client.core.SourceExtractor;
import org.springframework.xml.transform.StringResult;

/**
 * Acessa as expressões regulares que definem o resultado dos
 * WebServices.
 * 
 */
public class NFeSourceExtractor implements SourceExtractor<Object> {

	
	/* (non-Javadoc)
	 * @see org.springframework.ws.client.core.SourceExtractor#extractData(javax.xml.transform.Source)
	 */
	public Object extractData(Source source) throws IOException,
			TransformerException {
		// create Transformer
		TransformerFactory tFactory = TransformerFactory.newInstance();
		try {
			// extract response data
			StringResult result = new StringResult();
			Transformer transformer = tFactory.newTransformer();
			transformer.transform(source, result);
			// DOTALL lets .* cross line breaks, and the match is greedy, so it runs up to the last
			// closing tag of the matched element.
			Pattern pattern = Pattern.compile(getRegex(), Pattern.DOTALL);
			// Unescaping lets payloads carried as escaped text match as tags:
			// "&lt;retInutNFe&gt;..&lt;/retInutNFe&gt;" becomes "<retInutNFe>..</retInutNFe>".
			Matcher matcher = pattern.matcher(result.toString().replace("&lt;", "<").replace("&gt;", ">"));
	    	if (!matcher.find()) {
	   			return "";
	    	}
	    	String returnValue = matcher.group();
			return returnValue.toString();
		} catch (Exception e) {
			logger.warn("Impossï¿½vel extrair o resultado da mensagem de retorno.", e);	
		}
		return "";
	}
	
	/** Expressão regular. */
	private String regex;
	
	/**
	 * Seta o valor de regex.
	 * 
	 * @param regex
	 */
	public void setRegex(String regex) {
		this.regex = regex;
	}
	
	/**
	 * Recupera o valor de regex.
	 */
	public String getRegex() {
		// Installs the default lazily, so calling setRegex(null) restores it on the next call.
		if (regex==null) {
			this.regex = "(<retEnviNFe.*/retEnviNFe>)|" +
					"(<retConsReciNFe.*/retConsReciNFe>)|" +
					"(<retCancNFe.*/retCancNFe>)|" +
					"(<retInutNFe.*/retInutNFe>)|" +
					"(<retConsSitNFe.*/retConsSitNFe>)|" +
					"(<retConsStatServ.*/retConsStatServ>)|" +
					"(<retConsCad.*/retConsCad>)";
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Expressï¿½o usada para extrair o resultado: "+regex);	
		}
		return regex;
	}
	
	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(NFeMgrImpl.class);

	
}

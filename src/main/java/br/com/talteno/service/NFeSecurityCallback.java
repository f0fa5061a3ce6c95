/*
 * Spring-WS message callback whose doWithMessage body is empty, so any message handed to it goes
 * out unchanged and no exception is ever thrown.
 */
package br.com.talteno.service;

import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.springframework.ws.WebServiceMessage;
import org.springframework.ws.client.core.WebServiceMessageCallback;

/**
 * Callback de mensagem que não altera a mensagem enviada.
 * 
 */
public class NFeSecurityCallback implements WebServiceMessageCallback {

	public void doWithMessage(WebServiceMessage message) 
			throws IOException, TransformerException {
	}

}

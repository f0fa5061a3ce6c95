/*
 * Reads a service catalogue from an XML resource with a StAX pull parser and turns each serv
 * element into either a group or an item. The results come back in document order. Groups and
 * items share one flat list, and each item is bound to the most recent group read before it, so a
 * group must come before its items. Malformed XML and read failures are rethrown as
 * IllegalArgumentException.
 */
package br.com.talteno.service;

import br.com.talteno.core.GrupoServico;
import br.com.talteno.core.ItemServico;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.helianto.core.Operator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

/**
 * A strategy for creating a list of service items.
 * 
 */
@Component("itemServicoParseStrategy")
public class ItemServicoParseStrategyImpl 
		implements ItemServicoParseStrategy {

	/**
	 * Parse service groups and items from the given resource.
	 */
	public List<? extends GrupoServico> parseItemServico(Operator operator, Resource rs) {
		// One flat list holds groups and items in document order; for example grupo 01, serv 0101,
		// serv 0102, grupo 02 gives four entries, with both items linked to group 01.
		List<GrupoServico> servicoList = new ArrayList<GrupoServico>();
		// Holds the latest group so that the items after it can be attached to it; it stays null
		// until the first grupo element.
		GrupoServico grupoServico = null;
		ItemServico itemServico = null;

		logger.debug("Pronto para ler lista de itens de serviço de  {}.", rs);
		
		try (InputStream in = rs.getInputStream()) {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Turns off resolving of external entities, so the parser reads only the resource's
			// own content.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader parser = 
					factory.createXMLStreamReader(in);

			// Pulls events until END_DOCUMENT, which is the only normal exit; it closes the parser
			// and returns the list.
			while (true) {
				int event = parser.next();
				if (event == XMLStreamConstants.END_DOCUMENT) {
					parser.close();
					return servicoList;
				}
				// Only start tags named serv are used; every other event, such as end tags and
				// text, is skipped.
				if (event == XMLStreamConstants.START_ELEMENT 
						&& "serv".equals(parser.getLocalName())) { 

					String tipoDeRegistro = parser.getAttributeValue("", "tipo");
					String cod = parser.getAttributeValue("", "cod");
					String nome = parser.getAttributeValue("", "nome");
	
					// Both kinds need a non-empty cod attribute; a missing or empty one ends the
					// whole parse, and entries already read are discarded.
					if (cod==null || cod.length()==0) {
						throw new IllegalArgumentException("Item de serviço requer um código.");
					}

					if ("grupo".equals(tipoDeRegistro)) {	
						grupoServico = new GrupoServico(operator, cod, nome);
						servicoList.add(grupoServico);
						logger.debug("Incluído {} à lista de itens de serviço.", grupoServico);
					}
					else if ("serv".equals(tipoDeRegistro)) {
						// An item that appears before any group has nothing to attach to, so
						// parsing fails.
						if (grupoServico==null) {
							throw new IllegalArgumentException("Item de serviço requer um grupo de serviço.");
						}
						itemServico = new ItemServico(grupoServico, cod, nome);
						servicoList.add(itemServico);
						logger.debug("Incluído {} à lista de itens de serviço.", itemServico);
					}
					else {
						throw new IllegalArgumentException("Tipo de serviço deve ser 'grupo' ou 'serv'.");
					}
					
				}
			}
		}
		catch (XMLStreamException e) {
			throw new IllegalArgumentException("Unable to parse itemServico data fiile", e);
		}
		catch (IOException e) {
			throw new IllegalArgumentException("Unable to read from itemServico data fiile", e);
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(ItemServicoParseStrategyImpl.class);

}

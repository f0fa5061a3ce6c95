/*
 * Strategy that reads the service list (groups and their items) of an operator from a resource.
 */
package br.com.talteno.service;

import br.com.talteno.core.GrupoServico;

import java.util.List;

import org.helianto.core.Operator;
import org.springframework.core.io.Resource;

/**
 * A strategy for creating a list of service items.
 */
public interface ItemServicoParseStrategy {

	/**
	 * Parse service groups and items from the given resource, each group before its items.
	 * 
	 * @param operator
	 * @param rs
	 */
	List<? extends GrupoServico> parseItemServico(Operator operator, Resource rs);

}

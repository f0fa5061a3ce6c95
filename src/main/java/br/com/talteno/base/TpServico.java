/*
 * Web services of the state tax authority. Persisted and configured by name, so toString keeps
 * the constant name.
 */
package br.com.talteno.base;

/**
 * Tipo de serviço web.
 */
public enum TpServico {

	RECEPCAO,
	RET_RECEPCAO,
	CANCELAMENTO,
	CONSULTA_SIT,
	INUTILIZACAO,
	CONSULTA_SERV,
	CONSULTA_CAD;

}

/*
 * Builds unsaved CFOP objects for tests. Each shorter overload fills in a default for the next
 * one: aplic "1", and a counter value as the code.
 */
package br.com.talteno.test;

import br.com.talteno.core.CFOP;

import org.helianto.core.Operator;

/**
 * Gera CFOP para testes.
 * 
 */
public class CFOPTestSupport {

	static int testKey = 0;
	
	public static CFOP cria(Operator operator) {
		// The counter is static, so generated codes run 0, 1, 2 across all callers in the JVM.
		return cria(operator, String.valueOf(testKey++));
	}
	
	public static CFOP cria(Operator operator, String cFOPCod) {
		return cria(operator, cFOPCod, "1");
	}
	
	public static CFOP cria(Operator operator, String cFOPCod, String aplic) {
		CFOP cFOP = new CFOP();
		cFOP.setOperator(operator);
		cFOP.setDataCode(cFOPCod);
		cFOP.setAplic(aplic);
		cFOP.setDataName("Natureza de operacao ");
		cFOP.setRefNorm(" ");
		return cFOP;
	}
	
}

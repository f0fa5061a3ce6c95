/*
 * Builds Ambiente objects for tests in homologation or production mode for a given emitter
 * division. create() supplies a fresh operator, entity and EMITENTE division of its own.
 */
package br.com.talteno.test;

import br.com.talteno.base.TpAmb;
import br.com.talteno.core.Ambiente;

import org.helianto.core.Entity;
import org.helianto.core.Operator;
import org.helianto.partner.Division;

/**
 * Gera ambiente para teste.
 * 
 */
public class AmbienteTestSupport {

	public static Ambiente create() {
		return createTpH(new Division(new Entity(new Operator("DEFAULT")), "EMITENTE"));
	}
	
	public static Ambiente createTpH(Division emitente) {
		Ambiente ambiente = new Ambiente(emitente);
		ambiente.setTpAmb(TpAmb.HOMOLOGACAO);
		return ambiente;
	}

	public static Ambiente createTpP(Division emitente) {
		Ambiente ambiente = new Ambiente(emitente);
		ambiente.setTpAmb(TpAmb.PRODUCAO);
		return ambiente;
	}

}

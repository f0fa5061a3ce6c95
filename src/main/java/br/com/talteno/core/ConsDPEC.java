package br.com.talteno.core;

/**
 * Consulta DPEC.
 */
public class ConsDPEC {}

package br.com.talteno.core;

/**
 * DPEC.
 * 
 */
public class EnvDPEC {}

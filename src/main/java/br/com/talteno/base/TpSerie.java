/*
 * Faixas de série da NF-e: the series number decides whether it is a normal, an avulsa (Fisco)
 * or a SCAN contingency series.
 */
package br.com.talteno.base;

/**
 * Tipo de série.
 */
public enum TpSerie {

	NORMAL(0, 889),
	AVULSA(890, 899),
	SCAN(900, 999);

	private final int serieIni;
	private final int serieFin;

	private TpSerie(int serieIni, int serieFin) {
		this.serieIni = serieIni;
		this.serieFin = serieFin;
	}

	/**
	 * Tipo de série que contém o número dado.
	 */
	public static TpSerie getTpSerie(int serieNumero) {
		for (TpSerie tpSerie: values()) {
			if (serieNumero>=tpSerie.serieIni && serieNumero<=tpSerie.serieFin) {
				return tpSerie;
			}
		}
		throw new IllegalArgumentException("Série fora das faixas permitidas: "+serieNumero);
	}

	public int getSerieIni() {
		return serieIni;
	}

	public int getSerieFin() {
		return serieFin;
	}

}

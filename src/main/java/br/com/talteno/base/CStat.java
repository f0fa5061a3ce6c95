/*
 * Códigos de status (cStat) answered by the NF-e web services. Constants are "_" plus the code,
 * which is looked up that way from a reply; toString gives the bare code. getSitNFe is the
 * situation a note takes when a protocol or a cancellation answers with the code: rejections
 * leave it REJEITADA; batch and service statuses, and the refusals that only a cancellation
 * gets, have none.
 */
package br.com.talteno.base;

/**
 * Código de status da resposta.
 */
public enum CStat {

	_100(SitNFe.AUTORIZADA), _101(SitNFe.CANCELADA), _102(null), _103(null), _104(null),
	_105(null), _106(null), _107(null), _108(null), _109(null), _110(SitNFe.DENEGADA), _111(null),
	_112(null), _201, _202, _203, _204, _205(SitNFe.DENEGADA), _206, _207, _208, _209, _210, _211,
	_212, _213, _214, _215, _216, _217(null), _218(SitNFe.CANCELADA), _219(null), _220(null),
	_221(null), _222(null), _223, _224, _225, _226, _227, _228, _229, _230, _231, _232, _233, _234,
	_235, _236, _237, _238, _239, _240(null), _241, _242, _243, _244, _245, _246, _247, _248, _249,
	_250, _251, _252, _253, _254, _255, _256, _257, _258, _259, _260, _261, _262, _263, _264, _265,
	_266, _267, _268, _269, _270, _271, _272, _273, _274, _275, _276, _277, _278, _279, _280, _281,
	_282, _283, _284, _285, _286, _287, _288, _289, _290, _291, _292, _293, _294, _295, _296, _297,
	_298, _299, _301(SitNFe.DENEGADA), _302(SitNFe.DENEGADA), _401, _402, _403, _404, _405, _406,
	_407, _409, _410, _411, _420(SitNFe.CANCELADA), _450, _451, _452, _453, _454, _478, _501(null),
	_502, _503, _539, _999;

	private final SitNFe sitNFe;

	private CStat() {
		this(SitNFe.REJEITADA);
	}

	private CStat(SitNFe sitNFe) {
		this.sitNFe = sitNFe;
	}

	/**
	 * Situação da NF-e correspondente, ou null quando o código não muda a situação.
	 */
	public SitNFe getSitNFe() {
		return sitNFe;
	}

	@Override
	public String toString() {
		return name().substring(1);
	}

}

/* Substituto (stand-in) do programa hospedeiro: metadados de um campo do leiaute. */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados;

public class MetadadosCampo {

	private final String id;

	public MetadadosCampo(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

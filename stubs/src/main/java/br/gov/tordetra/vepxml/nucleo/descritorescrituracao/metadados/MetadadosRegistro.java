/* Substituto (stand-in) do programa hospedeiro: metadados de um registro do leiaute. */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados;

import java.util.ArrayList;
import java.util.List;

public class MetadadosRegistro {

	private final String id;
	private final String idRegistroPai;
	private final List<MetadadosCampo> campos = new ArrayList<MetadadosCampo>();
	private final List<MetadadosGeradorRegistro> geradores = new ArrayList<MetadadosGeradorRegistro>();

	public MetadadosRegistro(String id, String idRegistroPai) {
		this.id = id;
		this.idRegistroPai = idRegistroPai;
	}

	public String getId() {
		return id;
	}

	/** Registro pai no leiaute, ou null para o registro raiz. */
	public String getIdRegistroPai() {
		return idRegistroPai;
	}

	public List<MetadadosCampo> getCampos() {
		return campos;
	}

	public List<MetadadosCampo> getMetadadosCampos() {
		return campos;
	}

	public List<MetadadosGeradorRegistro> getMetadadosGeradorRegistros() {
		return geradores;
	}
}

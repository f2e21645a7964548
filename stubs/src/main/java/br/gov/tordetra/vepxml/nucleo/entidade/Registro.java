/* Substituto (stand-in) do programa hospedeiro: registro da escrituração e seus campos. */
package br.gov.tordetra.vepxml.nucleo.entidade;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;

import java.util.ArrayList;
import java.util.List;

public class Registro {

	private long id;
	private final long idPai;
	private final MetadadosRegistro metadadosRegistro;
	private final List<Campo> campos = new ArrayList<Campo>();

	/**
	 * Com criarCampos, cria um campo vazio ("") por campo do leiaute, na ordem do leiaute.
	 */
	public Registro(long idPai, MetadadosRegistro metadadosRegistro, boolean criarCampos) {
		this.idPai = idPai;
		this.metadadosRegistro = metadadosRegistro;
		if (criarCampos)
			for (MetadadosCampo metadadosCampo : metadadosRegistro.getCampos())
				campos.add(new Campo(metadadosCampo.getId(), ""));
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIdPai() {
		return idPai;
	}

	public MetadadosRegistro getMetadadosRegistro() {
		return metadadosRegistro;
	}

	public List<Campo> getCampos() {
		return campos;
	}

	public Campo getCampo(int indice) {
		return campos.get(indice);
	}

	public Campo getCampo(String id) {
		for (Campo campo : campos)
			if (campo.getID().equalsIgnoreCase(id))
				return campo;
		return null;
	}
}

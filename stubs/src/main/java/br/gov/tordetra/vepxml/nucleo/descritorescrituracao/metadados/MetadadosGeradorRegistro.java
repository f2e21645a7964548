/* Substituto (stand-in) do programa hospedeiro: gerador declarado no leiaute (tipo e classe). */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados;

public class MetadadosGeradorRegistro {

	private final EnumTipoGerador tipo;
	private final String classe;

	public MetadadosGeradorRegistro(EnumTipoGerador tipo, String classe) {
		this.tipo = tipo;
		this.classe = classe;
	}

	public EnumTipoGerador getTipo() {
		return tipo;
	}

	public String getClasse() {
		return classe;
	}
}

/* Substituto (stand-in) do programa hospedeiro: campo de um registro da escrituração. */
package br.gov.tordetra.vepxml.nucleo.entidade;

public class Campo {

	private final String id;
	private String valor;

	public Campo(String id, String valor) {
		this.id = id;
		this.valor = valor;
	}

	public String getID() {
		return id;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	@Override
	public String toString() {
		return valor;
	}
}

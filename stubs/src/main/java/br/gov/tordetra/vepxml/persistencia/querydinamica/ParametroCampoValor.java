/* Substituto (stand-in) do programa hospedeiro: valor do parâmetro :NOME de uma consulta nomeada. */
package br.gov.tordetra.vepxml.persistencia.querydinamica;

public class ParametroCampoValor {

	private final String campo;
	private final String valor;

	public ParametroCampoValor(String campo, String valor) {
		this.campo = campo;
		this.valor = valor;
	}

	public String getCampo() {
		return campo;
	}

	public String getValor() {
		return valor;
	}
}

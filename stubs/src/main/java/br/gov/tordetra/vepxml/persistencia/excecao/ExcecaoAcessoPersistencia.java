/* Substituto (stand-in) do programa hospedeiro: falha de acesso ao banco da escrituração. */
package br.gov.tordetra.vepxml.persistencia.excecao;

public class ExcecaoAcessoPersistencia extends Exception {

	public ExcecaoAcessoPersistencia(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}

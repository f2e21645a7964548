/* Substituto (stand-in) do programa hospedeiro: falha na leitura de uma tabela externa. */
package br.gov.tordetra.vepxml.nucleo.excecao;

public class ExcecaoLeituraTabelaExterna extends Exception {

	public ExcecaoLeituraTabelaExterna(String mensagem) {
		super(mensagem);
	}
}

/*
 * Checked exception carrying only a message for record-generation failures.
 */
package br.gov.tordetra.geradorregistro.excecao;

public class ExcecaoGeradorRegistro extends Exception {

    public ExcecaoGeradorRegistro(String mensagem) {
        super(mensagem);
    }

}

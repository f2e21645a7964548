/* Substituto (stand-in) do programa hospedeiro: formatação de textos para a tela. */
package br.gov.tordetra.sped.fiscalpva.dominio.util.formatador;

public class Formatador {

	/**
	 * Quebra a mensagem nos espaços em linhas de no máximo tamanhoLinha caracteres; uma palavra
	 * maior que a linha fica sozinha na sua.
	 */
	public static String quebrarMensagem(String mensagem, int tamanhoLinha) {
		StringBuilder texto = new StringBuilder();
		int inicioLinha = 0;
		for (String palavra : mensagem.split(" ")) {
			if (texto.length() > inicioLinha && texto.length() - inicioLinha + 1 + palavra.length() > tamanhoLinha) {
				texto.append('\n');
				inicioLinha = texto.length();
			} else if (texto.length() > inicioLinha)
				texto.append(' ');
			texto.append(palavra);
		}
		return texto.toString();
	}
}

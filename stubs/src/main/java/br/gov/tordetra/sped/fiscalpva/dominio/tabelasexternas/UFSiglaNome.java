/* Substituto (stand-in) do programa hospedeiro: tabela externa das unidades da federação. */
package br.gov.tordetra.sped.fiscalpva.dominio.tabelasexternas;

import br.gov.tordetra.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UFSiglaNome {

	private static final UFSiglaNome SINGLETON = new UFSiglaNome();

	private final Set<String> siglas = new HashSet<String>(Arrays.asList("AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO",
			"MA", "MG", "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"));

	public static UFSiglaNome getsingleton() throws ExcecaoLeituraTabelaExterna {
		return SINGLETON;
	}

	public boolean existe(String sigla) {
		return siglas.contains(sigla);
	}
}

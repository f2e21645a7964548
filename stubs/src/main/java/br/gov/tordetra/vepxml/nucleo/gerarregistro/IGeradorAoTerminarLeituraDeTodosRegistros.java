/* Substituto (stand-in) do programa hospedeiro: gerador que roda depois da leitura de todos os registros. */
package br.gov.tordetra.vepxml.nucleo.gerarregistro;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public interface IGeradorAoTerminarLeituraDeTodosRegistros {

	void gerarRegistro(MetadadosRegistro metadadosRegistro) throws ExcecaoAcessoPersistencia;
}

/* Substituto (stand-in) do programa hospedeiro: gerador dos registros que faltam. */
package br.gov.tordetra.vepxml.nucleo.gerarregistro;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public interface IGeradorRegistrosFaltantes {

	void gerarRegistro(MetadadosRegistro metadadosRegistro) throws ExcecaoAcessoPersistencia;
}

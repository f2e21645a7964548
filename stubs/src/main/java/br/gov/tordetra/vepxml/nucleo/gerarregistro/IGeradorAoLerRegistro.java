/* Substituto (stand-in) do programa hospedeiro: gerador que roda para cada registro lido. */
package br.gov.tordetra.vepxml.nucleo.gerarregistro;

import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public interface IGeradorAoLerRegistro {

	void gerarRegistro(Registro registro) throws ExcecaoAcessoPersistencia;
}

/* Substituto (stand-in) do programa hospedeiro: resultado de uma consulta, percorrido e depois fechado. */
package br.gov.tordetra.vepxml.persistencia.iterador;

import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

public interface IIteradorRegistro extends Iterable<Registro> {

	void fechar();
}

/* Substituto (stand-in) do programa hospedeiro: acesso ao banco da escrituração. */
package br.gov.tordetra.vepxml.persistencia;

import br.gov.tordetra.vepxml.persistencia.dao.registro.IRegistroDAO;

public interface IPersistencia {

	IRegistroDAO getRegistroDAO();
}

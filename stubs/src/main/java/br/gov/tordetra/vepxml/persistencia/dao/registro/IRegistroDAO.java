/* Substituto (stand-in) do programa hospedeiro: leitura e gravação dos registros da escrituração. */
package br.gov.tordetra.vepxml.persistencia.dao.registro;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.tordetra.vepxml.persistencia.querydinamica.ParametroCampoValor;

import java.util.List;

public interface IRegistroDAO {

	/** Grava o registro com o próximo ID da sua tabela e o põe no registro. */
	void inserir(Registro registro) throws ExcecaoAcessoPersistencia;

	void atualizar(Registro registro) throws ExcecaoAcessoPersistencia;

	void remover(Registro registro) throws ExcecaoAcessoPersistencia;

	IIteradorRegistro selecionarTodos(MetadadosRegistro metadadosRegistro) throws ExcecaoAcessoPersistencia;

	/** Executa a consulta nomeada idPesquisa; parametros pode ser null. */
	IIteradorRegistro executarPesquisa(MetadadosRegistro metadadosRegistro, String idPesquisa, List<ParametroCampoValor> parametros)
			throws ExcecaoAcessoPersistencia;
}

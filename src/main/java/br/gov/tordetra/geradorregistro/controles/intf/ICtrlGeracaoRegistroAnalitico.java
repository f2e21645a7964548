package br.gov.tordetra.geradorregistro.controles.intf;

import br.gov.tordetra.geradorregistro.excecao.ExcecaoGeradorRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Controle para geração dos registros analíticos.
 * 
 */
public interface ICtrlGeracaoRegistroAnalitico {

	/**
	 * Método responsável pela geração de todos os registros analíticos da EFD
	 * a partir dos XMLs confirmados
	 * 
	 * @throws ExcecaoGeradorRegistro
	 * @throws ExcecaoAcessoPersistencia
	 */
	void geraTodosRegistros() throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia;

	/**
	 * Método responsável pela geração de um registro analítico da EFD
	 * a partir de um XML confirmado
	 * @param registro 
	 * 
	 * @throws ExcecaoGeradorRegistro
	 * @throws ExcecaoAcessoPersistencia 
	 */
	void geraUnicoRegistro(Registro registro) throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia;

}

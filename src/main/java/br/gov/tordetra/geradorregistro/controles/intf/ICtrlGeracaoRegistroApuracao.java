/*
 * Contract for generating apuração records; both entry points take the VEP object factory as their
 * only argument.
 */
package br.gov.tordetra.geradorregistro.controles.intf;

import br.gov.tordetra.geradorregistro.excecao.ExcecaoGeradorRegistro;
import br.gov.tordetra.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public interface ICtrlGeracaoRegistroApuracao {

	void gerarRegistros(FabricaObjetosVep fabricaObjetos)
			throws ExcecaoGeradorRegistro;

	/**
	 * Unlike gerarRegistros, callers must also handle persistence and external-table read
	 * failures.
	 */
	void geraTodosRegistros(FabricaObjetosVep fabricaObjetos)
			throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia,
			ExcecaoLeituraTabelaExterna;

}

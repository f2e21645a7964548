/*
 * Substituto (stand-in) do módulo Guice do programa hospedeiro: o leiaute da versão com que o
 * programa foi iniciado e um banco da escrituração novo para ele.
 */
package br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.PersistenciaH2;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import com.google.inject.AbstractModule;

public class ModuloVep extends AbstractModule {

	private final DescritorEscrituracao descritor;
	private final IPersistencia persistencia;

	public ModuloVep(String versao) throws ExcecaoAcessoPersistencia {
		descritor = new DescritorEscrituracao(versao);
		persistencia = new PersistenciaH2(descritor);
	}

	@Override
	protected void configure() {
		bind(DescritorEscrituracao.class).toInstance(descritor);
		bind(IPersistencia.class).toInstance(persistencia);
	}
}

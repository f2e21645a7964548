/* Substituto (stand-in) do programa hospedeiro: fábrica de objetos sobre um injetor Guice. */
package br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosGeradorRegistro;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

public class FabricaObjetosVep {

	private final Injector injetor;

	public FabricaObjetosVep(Module... modulos) {
		injetor = Guice.createInjector(modulos);
	}

	public Object getInstancia(Class<?> classe) {
		return injetor.getInstance(classe);
	}

	/** Instancia a classe do gerador declarada no leiaute. */
	public Object getInstancia(MetadadosGeradorRegistro metadadosGeradorRegistro) {
		try {
			return getInstancia(Class.forName(metadadosGeradorRegistro.getClasse()));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}

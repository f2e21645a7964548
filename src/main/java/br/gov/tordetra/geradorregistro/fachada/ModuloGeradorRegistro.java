package br.gov.tordetra.geradorregistro.fachada;

import br.gov.tordetra.geradorregistro.controles.impl.CtrlGeracaoRegApuracaoE110;
import br.gov.tordetra.geradorregistro.controles.impl.CtrlGeracaoRegApuracaoE210;

import com.google.inject.AbstractModule;

/**
 * Módulo Guice do gerador de registros, instalado pelo programa hospedeiro ao lado do seu:
 * registra as instâncias únicas dos controles de apuração E110 e E210, cujos construtores são
 * privados.
 */
public class ModuloGeradorRegistro extends AbstractModule {

	@Override
	protected void configure() {
		bind(CtrlGeracaoRegApuracaoE110.class).toInstance(CtrlGeracaoRegApuracaoE110.obtemUnicaInstancia());
		bind(CtrlGeracaoRegApuracaoE210.class).toInstance(CtrlGeracaoRegApuracaoE210.obtemUnicaInstancia());
	}

}

/* Substituto (stand-in) de um gerador do programa hospedeiro: só imprime que rodou. */
package br.gov.tordetra.vepxml.exemplo;

import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.nucleo.gerarregistro.IGeradorAoLerRegistro;

public class GeradorAposCadaRegistro implements IGeradorAoLerRegistro {

	@Override
	public void gerarRegistro(Registro registro) {
		System.out.println("GeradorAposCadaRegistro " + registro.getMetadadosRegistro().getId() + " " + registro.getId());
	}
}

/* Substituto (stand-in) de um gerador do programa hospedeiro: só imprime que rodou. */
package br.gov.tordetra.vepxml.exemplo;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.gerarregistro.IGeradorRegistrosFaltantes;

public class GeradorRegistrosFaltantes implements IGeradorRegistrosFaltantes {

	@Override
	public void gerarRegistro(MetadadosRegistro metadadosRegistro) {
		System.out.println("GeradorRegistrosFaltantes " + metadadosRegistro.getId());
	}
}

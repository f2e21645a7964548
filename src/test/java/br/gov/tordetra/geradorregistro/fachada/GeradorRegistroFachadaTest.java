package br.gov.tordetra.geradorregistro.fachada;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.gov.tordetra.vepxml.exemplo.ProgramaHospedeiro;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.ModuloVep;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * As tarefas pela fachada, com a fábrica montada como o programa hospedeiro a monta.
 */
class GeradorRegistroFachadaTest {

	@TempDir
	Path pasta;

	/** Fábrica com uma escrituração nova, carregada das linhas |REG|campo|...|. */
	FabricaObjetosVep fabrica(String versao, String... linhas) throws Exception {
		Path arquivo = Files.write(pasta.resolve("escrituracao.txt"), Arrays.asList(linhas));
		FabricaObjetosVep fabrica = new FabricaObjetosVep(new ModuloVep(versao), new ModuloGeradorRegistro());
		ProgramaHospedeiro.carregar(fabrica, arquivo);
		return fabrica;
	}

	@Test
	void geraRegistrosApuracaoDisparaOsGeradoresDoLeiauteNaOrdemDosTipos() throws Exception {
		FabricaObjetosVep fabrica = fabrica("3001", "|0000|01012026|31012026|SP|", "|E100|01012026|31012026|",
				"|E110|0|0|0|0|0|0|0|0|0|0|0|0|0|0|", "|E110|0|0|0|0|0|0|0|0|0|0|0|0|0|0|",
				"|E200|SP|01012026|31012026|", "|E210|0|0|0|0|0|0|0|0|0|0|0|0|0|0|");
		PrintStream saidaOriginal = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(saida, true));
		try {
			GeradorRegistroFachada.geraRegistrosApuracao(fabrica);
		} finally {
			System.setOut(saidaOriginal);
		}
		List<String> esperado = Arrays.asList("GeradorAposTodosRegistros E110", "GeradorAposTodosRegistros E210",
				"GeradorAposCadaRegistro E110 1", "GeradorAposCadaRegistro E110 2", "GeradorAposCadaRegistro E210 1",
				"GeradorRegistrosFaltantes E300", "GeradorAposTodosRegistros E300", "GeradorAposTodosRegistros E310");
		assertEquals(esperado, Arrays.asList(saida.toString().trim().split("\\R")));
	}
}

/*
 * Runs the generator facade's tasks against a factory built from ModuloVep and
 * ModuloGeradorRegistro, the same pair the host program uses. Before each task, a text
 * escrituração of |REG|campo|...| lines is loaded into the factory's persistence. Each test loads
 * either the example escrituração or a few lines written to a temporary file, then calls one
 * facade task. It compares the stored records of a type as "id pai |campo|...|" strings, so the
 * values and the ids and parents of created records are all checked. The cases cover analytical
 * records built from items, the refusals of the single-document task, the E100 to E210 apuração
 * records, and the order in which layout generators fire.
 */
package br.gov.tordetra.geradorregistro.fachada;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.gov.tordetra.geradorregistro.excecao.ExcecaoGeradorRegistro;
import br.gov.tordetra.sped.fiscalpva.dominio.mensagem.MensagensSistema;
import br.gov.tordetra.sped.fiscalpva.dominio.util.formatador.Formatador;

import br.gov.tordetra.vepxml.exemplo.ProgramaHospedeiro;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.ModuloVep;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * As tarefas pela fachada, com a fábrica montada como o programa hospedeiro a monta.
 */
class GeradorRegistroFachadaTest {

	/**
	 * JUnit gives each test a new directory, so the file written by the varargs fabrica overload
	 * never holds lines from another test.
	 */
	@TempDir
	Path pasta;

	/** Fábrica com uma escrituração nova, carregada do arquivo de linhas |REG|campo|...|. */
	static FabricaObjetosVep fabrica(String versao, Path arquivo) throws Exception {
		// A new factory per call gives every test an empty store. ModuloGeradorRegistro adds the
		// bindings of the E110 and E210 control instances to those of ModuloVep.
		FabricaObjetosVep fabrica = new FabricaObjetosVep(new ModuloVep(versao), new ModuloGeradorRegistro());
		ProgramaHospedeiro.carregar(fabrica, arquivo);
		return fabrica;
	}

	FabricaObjetosVep fabrica(String versao, String... linhas) throws Exception {
		// Each string becomes one line, and Files.write returns the path it wrote, which goes
		// straight to the loader.
		return fabrica(versao, Files.write(pasta.resolve("escrituracao.txt"), Arrays.asList(linhas)));
	}

	/** A escrituração de exemplo do README. */
	static FabricaObjetosVep exemplo(String versao) throws Exception {
		// The path is relative, so these tests must run with the project root as the working
		// directory.
		return fabrica(versao, Paths.get("stubs/escrituracao-exemplo.txt"));
	}

	/** Os registros gravados do tipo, um texto "id pai |campo|...|" cada. */
	static List<String> registros(FabricaObjetosVep fabrica, String idRegistro) throws Exception {
		DescritorEscrituracao descritor = (DescritorEscrituracao) fabrica.getInstancia(DescritorEscrituracao.class);
		List<String> registros = new ArrayList<String>();
		// Records are listed in the order selecionarTodos returns them, and the expected lists
		// depend on that order.
		for (Registro registro : ((IPersistencia) fabrica.getInstancia(IPersistencia.class)).getRegistroDAO()
				.selecionarTodos(descritor.getMetadadosRegistro(idRegistro))) {
			StringBuilder texto = new StringBuilder(registro.getId() + " " + registro.getIdPai() + " |");
			for (Campo campo : registro.getCampos())
				texto.append(campo.getValor()).append('|');
			registros.add(texto.toString());
		}
		return registros;
	}

	/**
	 * These are the analytical records of C100 2, the document the facade refuses to recalculate;
	 * they keep ids 3 and 4 after regeneration.
	 */
	private static final List<String> C190_PROPRIOS = Arrays.asList("3 2 |000|5102|18,00|2000,00|2000,00|360,00|0|0|0|0|",
			"4 2 |010|5403|18,00|1036,00|1000,00|180,00|1200,00|36,00|0|0|");

	/**
	 * The recalculated C190 of C100 1 get the new ids 5 to 7 and come after the kept ones. The tax
	 * is base times rate, as 1450,00 at 18,00 giving 261,00 and 600,00 at 12,00 giving 72,00.
	 */
	private static final List<String> C190_RECALCULADOS = Arrays.asList("5 1 |000|1102|18,00|1450,00|1450,00|261,00|0,00|0,00|0|0,00|",
			"6 1 |010|1411|18,00|306,00|300,00|54,00|350,00|6,00|0|0,00|",
			"7 1 |020|1102|12,00|840,00|600,00|72,00|0,00|0,00|200,00|40,00|");

	@Test
	void geraTodosRegistrosAnaliticosSomaOsItensDeCadaDocumentoEMantemNFeDeEmissaoPropria() throws Exception {
		FabricaObjetosVep fabrica = exemplo("3001");
		GeradorRegistroFachada.geraTodosRegistrosAnaliticos(fabrica);

		List<String> c190 = new ArrayList<String>(C190_PROPRIOS);
		c190.addAll(C190_RECALCULADOS);
		// No C190 other than these five remains after the task.
		assertEquals(c190, registros(fabrica, "C190"));
		assertEquals(Arrays.asList("1 1 |000|5253|25,00|300,00|300,00|75,00|0,00|0,00|0|",
				"2 1 |020|5253|25,00|180,00|100,00|25,00|0,00|0,00|80,00|"), registros(fabrica, "C590"));
		assertEquals(Arrays.asList("1 1 |000|5301|25,00|200,00|200,00|50,00|0,00|0,00|0|"), registros(fabrica, "D690"));
	}

	@Test
	void geraUnicoRegistroAnaliticoSubstituiOsAnaliticosDoDocumento() throws Exception {
		FabricaObjetosVep fabrica = exemplo("3001");
		// Only C100 1 is processed: its C190 end up as in the all-documents task, and no C590 is
		// created.
		GeradorRegistroFachada.geraUnicoRegistroAnalitico(ProgramaHospedeiro.selecionar(fabrica, "C100", 1), fabrica);

		List<String> c190 = new ArrayList<String>(C190_PROPRIOS);
		c190.addAll(C190_RECALCULADOS);
		assertEquals(c190, registros(fabrica, "C190"));
		assertEquals(new ArrayList<String>(), registros(fabrica, "C590"));
	}

	@Test
	void geraUnicoRegistroAnaliticoRecusaDocumentoSemItensENFeDeEmissaoPropria() throws Exception {
		FabricaObjetosVep fabrica = exemplo("3001");
		// A snapshot taken before both failures, used to show that neither attempt changed the
		// stored C190.
		List<String> c190 = registros(fabrica, "C190");

		// C100 3 has no items, so the task fails with the not-found message, which is compared
		// unwrapped.
		ExcecaoGeradorRegistro semItens = assertThrows(ExcecaoGeradorRegistro.class,
				() -> GeradorRegistroFachada.geraUnicoRegistroAnalitico(ProgramaHospedeiro.selecionar(fabrica, "C100", 3), fabrica));
		assertEquals(MensagensSistema.MSG_ITENS_NAO_ENCONTRADO.getMensagem(), semItens.getMessage());

		ExcecaoGeradorRegistro emissaoPropria = assertThrows(ExcecaoGeradorRegistro.class,
				() -> GeradorRegistroFachada.geraUnicoRegistroAnalitico(ProgramaHospedeiro.selecionar(fabrica, "C100", 2), fabrica));
		// The own-emission message is longer than 100 characters. The exception carries it wrapped
		// at 100, so the expected text is built the same way with quebrarMensagem.
		assertEquals(Formatador.quebrarMensagem(MensagensSistema.MSG_REGISTRO_ANALITICO_NAO_CALCULADO_NFE_EMISSAO_PROPRIA.getMensagem(), 100),
				emissaoPropria.getMessage());
		assertEquals(c190, registros(fabrica, "C190"));
	}

	@Test
	void geraTodosRegistrosAnaliticosDeixaVazioOCampoQueOItemNaoTem() throws Exception {
		FabricaObjetosVep fabrica = fabrica("3001", "|0000|01012026|31012026|SP|", "|C500|", "|C510|100,00|0|000|5253|100,00|25,00|25,00|0|0|");
		Registro item = ProgramaHospedeiro.selecionar(fabrica, "C510", 1);
		// The cleared CFOP is written back through the DAO, so the task reads the item without it.
		item.getCampo("CFOP").setValor(null);
		((IPersistencia) fabrica.getInstancia(IPersistencia.class)).getRegistroDAO().atualizar(item);
		GeradorRegistroFachada.geraTodosRegistrosAnaliticos(fabrica);

		// The generated C590 has an empty CFOP between the pipes rather than the text null, while
		// its other values still come from the item.
		assertEquals(Arrays.asList("1 1 |000||25,00|100,00|100,00|25,00|0,00|0,00|0|"), registros(fabrica, "C590"));
	}

	/**
	 * Runs once per layout version, and the expected records are the same for 2001 and 3001.
	 */
	@ParameterizedTest
	@ValueSource(strings = { "2001", "3001" })
	void geraTodosRegistrosApuracaoAtualizaE110ECriaE200EE210DasUFs(String versao) throws Exception {
		FabricaObjetosVep fabrica = exemplo(versao);
		GeradorRegistroFachada.geraTodosRegistrosApuracao(fabrica);

		assertEquals(Arrays.asList("1 1 |01012026|31012026|"), registros(fabrica, "E100"));
		// Debits 540,00 + 30,00 against credits 153,00 + 15,00 + 20,00 + 100,00 give 282,0. Less
		// 10,00 of deductions, that leaves 272,0 to pay. Computed values carry one decimal digit,
		// while copied totals carry two.
		assertEquals(Arrays.asList("1 1 |540,00|0,00|30,00|0,00|153,00|15,00|20,00|0,00|100,00|282,0|10,00|272,0|0,0|0,00|"),
				registros(fabrica, "E110"));
		// One E200 is created per UF found in the example, RJ then SP, and each E210 hangs under
		// the E200 with the same id.
		assertEquals(Arrays.asList("1 1 |RJ|01012026|31012026|", "2 1 |SP|01012026|31012026|"), registros(fabrica, "E200"));
		// SP: retenção 36,00 e ajuste a débito 12,00 (C197) contra devolução 6,00.
		assertEquals(Arrays.asList("1 1 |1|0|0,00|0,00|0,00|0,00|0,00|0,00|0,00|0,0|0,00|0,0|0,0|0,00|",
				"2 2 |1|0|6,00|0,00|0,00|0,00|36,00|0,00|12,00|42,0|0,00|42,0|0,0|0,00|"), registros(fabrica, "E210"));
	}

	@Test
	void geraTodosRegistrosApuracaoCriaE100DoE0000ESoOsE200QueFaltam() throws Exception {
		// 0000 gives the period and the UF MG, 0015 adds RJ, and RJ already has an E200.
		FabricaObjetosVep fabrica = fabrica("3001", "|0000|01022026|28022026|MG|", "|0015|RJ|", "|C100|1|55|",
				"|C190|000|5102|18,00|100,00|100,00|18,00|0|0|0|0|", "|E200|RJ|01022026|28022026|");
		GeradorRegistroFachada.geraTodosRegistrosApuracao(fabrica);

		// E100 takes its dates from 0000. The 18,00 of ICMS in the single C190 becomes the debit
		// total and both 18,0 balances.
		assertEquals(Arrays.asList("1 1 |01022026|28022026|"), registros(fabrica, "E100"));
		assertEquals(Arrays.asList("1 1 |18,00|0,00|0,00|0,00|0,00|0,00|0,00|0,00|0|18,0|0,00|18,0|0,0|0,00|"), registros(fabrica, "E110"));
		// The existing E200 of RJ is kept with id 1 and not duplicated, and MG, the 0000 UF, gets
		// none.
		assertEquals(Arrays.asList("1 1 |RJ|01022026|28022026|"), registros(fabrica, "E200"));
		assertEquals(Arrays.asList("1 1 |1|0|0,00|0,00|0,00|0,00|0,00|0,00|0,00|0,0|0,00|0,0|0,0|0,00|"), registros(fabrica, "E210"));
	}

	@Test
	void geraRegistrosApuracaoDisparaOsGeradoresDoLeiauteNaOrdemDosTipos() throws Exception {
		// Two E110 records and one E210 record let the output show one call per record.
		FabricaObjetosVep fabrica = fabrica("3001", "|0000|01012026|31012026|SP|", "|E100|01012026|31012026|",
				"|E110|0|0|0|0|0|0|0|0|0|0|0|0|0|0|", "|E110|0|0|0|0|0|0|0|0|0|0|0|0|0|0|",
				"|E200|SP|01012026|31012026|", "|E210|0|0|0|0|0|0|0|0|0|0|0|0|0|0|");
		// The generators report by printing, so System.out is redirected for the call and restored
		// in finally even if the call throws.
		PrintStream saidaOriginal = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(saida, true));
		try {
			GeradorRegistroFachada.geraRegistrosApuracao(fabrica);
		} finally {
			System.setOut(saidaOriginal);
		}
		// The after-all generators of E110 and E210 run first, then the per-record ones in record
		// order, then those of E300 and E310, with the missing-records generator first.
		List<String> esperado = Arrays.asList("GeradorAposTodosRegistros E110", "GeradorAposTodosRegistros E210",
				"GeradorAposCadaRegistro E110 1", "GeradorAposCadaRegistro E110 2", "GeradorAposCadaRegistro E210 1",
				"GeradorRegistrosFaltantes E300", "GeradorAposTodosRegistros E300", "GeradorAposTodosRegistros E310");
		// trim drops the final line break, and \R splits on any line separator.
		assertEquals(esperado, Arrays.asList(saida.toString().trim().split("\\R")));
	}
}

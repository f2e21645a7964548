/*
 * Substituto (stand-in) do programa hospedeiro, para o exemplo: carrega uma escrituração em texto
 * (linhas |REG|campo|...| na ordem do leiaute; o pai de cada registro é o último registro lido do
 * seu registro pai no leiaute), chama a fachada do gerador para a tarefa e imprime os registros
 * gravados, registro a registro na ordem do leiaute, com id e pai.
 */
package br.gov.tordetra.vepxml.exemplo;

import br.gov.tordetra.geradorregistro.excecao.ExcecaoGeradorRegistro;
import br.gov.tordetra.geradorregistro.fachada.GeradorRegistroFachada;
import br.gov.tordetra.geradorregistro.fachada.ModuloGeradorRegistro;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.ModuloVep;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ProgramaHospedeiro {

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("uso: <versão 2001|3001> <arquivo> <analiticos | analitico REG ID | apuracao | geradores>");
			System.exit(2);
		}
		FabricaObjetosVep fabrica = new FabricaObjetosVep(new ModuloVep(args[0]), new ModuloGeradorRegistro());
		carregar(fabrica, Paths.get(args[1]));
		try {
			switch (args[2]) {
			case "analiticos":
				GeradorRegistroFachada.geraTodosRegistrosAnaliticos(fabrica);
				break;
			case "analitico":
				GeradorRegistroFachada.geraUnicoRegistroAnalitico(selecionar(fabrica, args[3], Long.parseLong(args[4])), fabrica);
				break;
			case "apuracao":
				GeradorRegistroFachada.geraTodosRegistrosApuracao(fabrica);
				break;
			case "geradores":
				GeradorRegistroFachada.geraRegistrosApuracao(fabrica);
				break;
			default:
				throw new IllegalArgumentException("tarefa desconhecida: " + args[2]);
			}
		} catch (ExcecaoGeradorRegistro e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
		for (MetadadosRegistro metadados : descritor(fabrica).getMetadadosRegistros())
			for (Registro registro : dao(fabrica).selecionarTodos(metadados)) {
				StringBuilder linha = new StringBuilder(metadados.getId() + " id=" + registro.getId() + " pai=" + registro.getIdPai() + " |");
				for (Campo campo : registro.getCampos())
					linha.append(campo.getValor()).append('|');
				System.out.println(linha);
			}
	}

	public static void carregar(FabricaObjetosVep fabrica, Path arquivo) throws IOException, ExcecaoAcessoPersistencia {
		Map<String, Long> ultimoId = new HashMap<String, Long>();
		for (String linha : Files.readAllLines(arquivo, StandardCharsets.UTF_8)) {
			if (!linha.startsWith("|"))
				continue;
			String[] valores = linha.split("\\|", -1);
			MetadadosRegistro metadados = descritor(fabrica).getMetadadosRegistro(valores[1]);
			Registro registro = new Registro(ultimoId.getOrDefault(metadados.getIdRegistroPai(), 0L), metadados, true);
			for (int i = 0; i < registro.getCampos().size(); i++)
				registro.getCampo(i).setValor(valores[i + 2]);
			dao(fabrica).inserir(registro);
			ultimoId.put(metadados.getId(), registro.getId());
		}
	}

	/** O registro gravado que o usuário selecionou na tela. */
	public static Registro selecionar(FabricaObjetosVep fabrica, String idRegistro, long id) throws ExcecaoAcessoPersistencia {
		for (Registro registro : dao(fabrica).selecionarTodos(descritor(fabrica).getMetadadosRegistro(idRegistro)))
			if (registro.getId() == id)
				return registro;
		throw new IllegalArgumentException("registro " + idRegistro + " " + id + " não encontrado");
	}

	private static DescritorEscrituracao descritor(FabricaObjetosVep fabrica) {
		return (DescritorEscrituracao) fabrica.getInstancia(DescritorEscrituracao.class);
	}

	private static IRegistroDAO dao(FabricaObjetosVep fabrica) {
		return ((IPersistencia) fabrica.getInstancia(IPersistencia.class)).getRegistroDAO();
	}
}

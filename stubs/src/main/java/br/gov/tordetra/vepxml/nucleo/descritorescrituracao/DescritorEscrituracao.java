/*
 * Substituto (stand-in) do programa hospedeiro: leiaute da escrituração, lido do recurso
 * texto leiaute.txt. Cada linha "REG PAI CAMPO..." declara um registro (PAI "-" na raiz) e
 * cada linha "gerador REG TIPO CLASSE" um gerador do registro.
 */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.EnumTipoGerador;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosGeradorRegistro;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DescritorEscrituracao {

	private final String id;
	private final Map<String, MetadadosRegistro> registros = new LinkedHashMap<String, MetadadosRegistro>();

	/** @param id versão do leiaute com que o programa foi iniciado ("2001" ou "3001") */
	public DescritorEscrituracao(String id) {
		this.id = id;
		try (BufferedReader leitor = new BufferedReader(new InputStreamReader(
				DescritorEscrituracao.class.getResourceAsStream("/br/gov/tordetra/vepxml/leiaute.txt"), StandardCharsets.UTF_8))) {
			String linha;
			while ((linha = leitor.readLine()) != null) {
				String[] partes = linha.trim().split("\\s+");
				if (partes[0].isEmpty() || partes[0].startsWith("#"))
					continue;
				if (partes[0].equals("gerador")) {
					registros.get(partes[1]).getMetadadosGeradorRegistros()
							.add(new MetadadosGeradorRegistro(EnumTipoGerador.valueOf(partes[2]), partes[3]));
					continue;
				}
				MetadadosRegistro metadados = new MetadadosRegistro(partes[0], partes[1].equals("-") ? null : partes[1]);
				for (int i = 2; i < partes.length; i++)
					metadados.getCampos().add(new MetadadosCampo(partes[i]));
				registros.put(partes[0], metadados);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getId() {
		return id;
	}

	public MetadadosRegistro getMetadadosRegistro(String idRegistro) {
		return registros.get(idRegistro);
	}

	/** Todos os registros, na ordem do leiaute. */
	public List<MetadadosRegistro> getMetadadosRegistros() {
		return new ArrayList<MetadadosRegistro>(registros.values());
	}
}

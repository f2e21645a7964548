/*
 * Substituto (stand-in) da persistência do programa hospedeiro: um banco H2 em memória com uma
 * tabela por registro do leiaute (ID, IDPAI e um campo texto por campo do leiaute). As consultas
 * nomeadas vêm dos recursos META-INF/consultas.xml (java.util.Properties em XML) dos plug-ins;
 * {TABELA} nelas é a tabela do registro pesquisado e :NOME o valor do parâmetro NOME.
 */
package br.gov.tordetra.vepxml.persistencia;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.tordetra.vepxml.persistencia.querydinamica.ParametroCampoValor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersistenciaH2 implements IPersistencia, IRegistroDAO {

	private static final Pattern PARAMETRO = Pattern.compile(":([A-Za-z_][A-Za-z0-9_]*)");

	private final Connection conexao;
	private final Properties consultas = new Properties();

	public PersistenciaH2(DescritorEscrituracao descritor) throws ExcecaoAcessoPersistencia {
		try {
			conexao = DriverManager.getConnection("jdbc:h2:mem:");
			for (MetadadosRegistro metadados : descritor.getMetadadosRegistros()) {
				StringBuilder ddl = new StringBuilder("CREATE TABLE " + tabela(metadados) + " (ID BIGINT PRIMARY KEY, IDPAI BIGINT");
				for (MetadadosCampo campo : metadados.getCampos())
					ddl.append(", \"").append(campo.getId()).append("\" VARCHAR");
				executar(ddl.append(")").toString(), new ArrayList<String>());
			}
			Enumeration<URL> recursos = PersistenciaH2.class.getClassLoader().getResources("META-INF/consultas.xml");
			while (recursos.hasMoreElements())
				try (InputStream entrada = recursos.nextElement().openStream()) {
					consultas.loadFromXML(entrada);
				}
		} catch (SQLException | IOException e) {
			throw new ExcecaoAcessoPersistencia("Falha ao criar o banco da escrituração", e);
		}
	}

	@Override
	public IRegistroDAO getRegistroDAO() {
		return this;
	}

	@Override
	public void inserir(Registro registro) throws ExcecaoAcessoPersistencia {
		String tabela = tabela(registro.getMetadadosRegistro());
		List<Registro> maximo = consultar("SELECT COALESCE(MAX(ID), 0) + 1 AS ID FROM " + tabela, new ArrayList<String>(), registro.getMetadadosRegistro());
		registro.setId(maximo.get(0).getId());
		StringBuilder colunas = new StringBuilder("ID, IDPAI");
		StringBuilder valores = new StringBuilder("?, ?");
		List<String> parametros = new ArrayList<String>();
		parametros.add(String.valueOf(registro.getId()));
		parametros.add(String.valueOf(registro.getIdPai()));
		for (Campo campo : registro.getCampos()) {
			colunas.append(", \"").append(campo.getID()).append('"');
			valores.append(", ?");
			parametros.add(campo.getValor());
		}
		executar("INSERT INTO " + tabela + " (" + colunas + ") VALUES (" + valores + ")", parametros);
	}

	@Override
	public void atualizar(Registro registro) throws ExcecaoAcessoPersistencia {
		StringBuilder sql = new StringBuilder("UPDATE " + tabela(registro.getMetadadosRegistro()) + " SET IDPAI = ?");
		List<String> parametros = new ArrayList<String>();
		parametros.add(String.valueOf(registro.getIdPai()));
		for (Campo campo : registro.getCampos()) {
			sql.append(", \"").append(campo.getID()).append("\" = ?");
			parametros.add(campo.getValor());
		}
		parametros.add(String.valueOf(registro.getId()));
		executar(sql.append(" WHERE ID = ?").toString(), parametros);
	}

	@Override
	public void remover(Registro registro) throws ExcecaoAcessoPersistencia {
		List<String> parametros = new ArrayList<String>();
		parametros.add(String.valueOf(registro.getId()));
		executar("DELETE FROM " + tabela(registro.getMetadadosRegistro()) + " WHERE ID = ?", parametros);
	}

	@Override
	public IIteradorRegistro selecionarTodos(MetadadosRegistro metadadosRegistro) throws ExcecaoAcessoPersistencia {
		return new IteradorLista(consultar("SELECT * FROM " + tabela(metadadosRegistro) + " ORDER BY ID", new ArrayList<String>(), metadadosRegistro));
	}

	@Override
	public IIteradorRegistro executarPesquisa(MetadadosRegistro metadadosRegistro, String idPesquisa, List<ParametroCampoValor> parametros)
			throws ExcecaoAcessoPersistencia {
		String sql = consultas.getProperty(idPesquisa);
		if (sql == null)
			throw new ExcecaoAcessoPersistencia("Consulta nomeada inexistente: " + idPesquisa, null);
		Matcher nomes = PARAMETRO.matcher(sql.replace("{TABELA}", tabela(metadadosRegistro)));
		List<String> valores = new ArrayList<String>();
		StringBuffer sqlPreparado = new StringBuffer();
		while (nomes.find()) {
			String valor = null;
			for (ParametroCampoValor parametro : parametros)
				if (parametro.getCampo().equals(nomes.group(1)))
					valor = parametro.getValor();
			valores.add(valor);
			nomes.appendReplacement(sqlPreparado, "?");
		}
		nomes.appendTail(sqlPreparado);
		return new IteradorLista(consultar(sqlPreparado.toString(), valores, metadadosRegistro));
	}

	private static String tabela(MetadadosRegistro metadados) {
		return '"' + metadados.getId() + '"';
	}

	private void executar(String sql, List<String> parametros) throws ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = preparar(sql, parametros)) {
			comando.executeUpdate();
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia(e.getMessage(), e);
		}
	}

	/** Lê o resultado inteiro: as colunas ID e IDPAI dão o id e o pai, as demais viram campos. */
	private List<Registro> consultar(String sql, List<String> parametros, MetadadosRegistro metadados) throws ExcecaoAcessoPersistencia {
		List<Registro> registros = new ArrayList<Registro>();
		try (PreparedStatement comando = preparar(sql, parametros); ResultSet resultado = comando.executeQuery()) {
			ResultSetMetaData colunas = resultado.getMetaData();
			while (resultado.next()) {
				long id = 0, idPai = 0;
				List<Campo> campos = new ArrayList<Campo>();
				for (int i = 1; i <= colunas.getColumnCount(); i++) {
					String rotulo = colunas.getColumnLabel(i);
					if (rotulo.equalsIgnoreCase("ID"))
						id = resultado.getLong(i);
					else if (rotulo.equalsIgnoreCase("IDPAI"))
						idPai = resultado.getLong(i);
					else
						campos.add(new Campo(rotulo, resultado.getString(i)));
				}
				Registro registro = new Registro(idPai, metadados, false);
				registro.setId(id);
				registro.getCampos().addAll(campos);
				registros.add(registro);
			}
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia(e.getMessage(), e);
		}
		return registros;
	}

	private PreparedStatement preparar(String sql, List<String> parametros) throws SQLException {
		PreparedStatement comando = conexao.prepareStatement(sql);
		for (int i = 0; i < parametros.size(); i++)
			comando.setString(i + 1, parametros.get(i));
		return comando;
	}

	private static class IteradorLista implements IIteradorRegistro {

		private final List<Registro> registros;

		IteradorLista(List<Registro> registros) {
			this.registros = registros;
		}

		@Override
		public Iterator<Registro> iterator() {
			return registros.iterator();
		}

		@Override
		public void fechar() {
			registros.clear();
		}
	}
}

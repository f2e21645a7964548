/*
 * Regenerates analytic records from item records, either for one selected parent record or for
 * every parent type in EnumRegistroPai. Each run follows one order: resolve the item type through
 * Util, delete stored analytic records, run a calculation query over the items, drop calculated
 * rows excluded for C170, and insert the rest as new analytic records with consecutive ids. Every
 * query, removal and insert goes through the DAO of the injected persistence. Metadata for each
 * record type comes from the injected escrituração descriptor. Query iterators are closed with
 * fechar by the method that reads them.
 */
package br.gov.tordetra.geradorregistro.controles.impl;

import br.gov.tordetra.geradorregistro.constantes.EnumQueries;
import br.gov.tordetra.geradorregistro.constantes.EnumRegistroItem;
import br.gov.tordetra.geradorregistro.constantes.EnumRegistroPai;
import br.gov.tordetra.geradorregistro.controles.intf.ICtrlGeracaoRegistroAnalitico;
import br.gov.tordetra.geradorregistro.excecao.ExcecaoGeradorRegistro;
import br.gov.tordetra.geradorregistro.mapeamento.Util;
import br.gov.tordetra.sped.fiscalpva.dominio.mensagem.MensagensSistema;
import br.gov.tordetra.sped.fiscalpva.dominio.util.formatador.Formatador;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.tordetra.vepxml.persistencia.querydinamica.ParametroCampoValor;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class CtrlGeracaoRegAnalitico implements ICtrlGeracaoRegistroAnalitico {

	/**
	 * Source of the registro DAO. Guice injects it, so instances must come from the injector for
	 * the field to be set.
	 */
	@Inject
	protected IPersistencia persistencia;
	/**
	 * Looks up MetadadosRegistro by record name. Each query is keyed by either the item or the
	 * analytic metadata, depending on the query.
	 */
	@Inject
	protected DescritorEscrituracao descritorEscrituracao;

	/**
	 * Regenerates the analytic records of one parent. It fails before changing data in three
	 * cases: the parent type has no item mapping, the parent has no items, or the parent is a C100
	 * and the own-emission query returns any row. Otherwise it removes the parent's old analytic
	 * rows, calculates new ones, filters them and inserts them.
	 */
	@Override
	public void geraUnicoRegistro(Registro registroSelecionado) throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia {

		EnumRegistroPai registro = EnumRegistroPai.obtemRegistroCorrespondente(registroSelecionado.getMetadadosRegistro().getId());

		// A null mapping is rejected just below, before any query runs.
		EnumRegistroItem registroItem = Util.getRegistroItem(registro);

		// Initialised to true but read only after the C100 branch reassigns it.
		boolean nfeEmissaoPropria = true;
		List<Registro> registrosAnaliticosCalculadosValidos = null;

		if (registroItem == null)
			throw new ExcecaoGeradorRegistro(MensagensSistema.MSG_ERRO_GERAR_REG_ANALITICO.getMensagem());

		long id = registroSelecionado.getId();

		boolean existeRegItens = verificaExistenciaRegistroItens(registroItem, id);

		if (existeRegItens) {
			// Only C100 parents get the own-emission check, and a positive result refuses the
			// whole regeneration.
			if (registro.getDescricao().equalsIgnoreCase("C100")) {
				nfeEmissaoPropria = verificaRegistroNFeEmissaoPropria(registroItem, id);
				if (nfeEmissaoPropria)
					throw new ExcecaoGeradorRegistro(Formatador.quebrarMensagem(MensagensSistema.MSG_REGISTRO_ANALITICO_NAO_CALCULADO_NFE_EMISSAO_PROPRIA
							.getMensagem(), 100));

			}

			// Deletion must happen before calculation and insertion. The returned value is the
			// highest stored analytic id, or 1 when none is found, and it seeds the new ids.
			long idRegistro = removeRegistrosExistentes(registroItem, id);

			IIteradorRegistro registrosAnaliticosCalculados = calculaRegistroAnalitico(registroItem, id);

			registrosAnaliticosCalculadosValidos = retirarNFeEmissaoPropria(registroItem, registrosAnaliticosCalculados);

			// Moves past the highest existing id. A stored maximum of 41 makes the first new
			// record 42; with no stored rows the default 1 becomes 2.
			idRegistro += 1;

			armazenarRegistrosAnaliticosCalculados(registroItem, registrosAnaliticosCalculadosValidos, idRegistro);
		} else
			throw new ExcecaoGeradorRegistro(MensagensSistema.MSG_ITENS_NAO_ENCONTRADO.getMensagem());

	}

	/**
	 * Repeats the regeneration for each EnumRegistroPai constant in declaration order, skipping
	 * the per-parent item and C100 checks. A constant without an item mapping throws at that
	 * point, after earlier constants have already been processed. Ids for each constant start at 1
	 * rather than at the stored maximum.
	 */
	@Override
	public void geraTodosRegistros() throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia {

		EnumRegistroPai[] arrRegistrosPai = EnumRegistroPai.values();

		List<Registro> registrosAnaliticosCalculadosValidos = null;

		for (EnumRegistroPai registro : arrRegistrosPai) {

			EnumRegistroItem registroItem = Util.getRegistroItem(registro);

			if (registroItem == null)
				throw new ExcecaoGeradorRegistro(MensagensSistema.MSG_ERRO_GERAR_REG_ANALITICO.getMensagem());

			removeRegistrosExistentes(registroItem);

			IIteradorRegistro registrosAnaliticosCalculados = calculaRegistroAnalitico(registroItem);

			registrosAnaliticosCalculadosValidos = retirarNFeEmissaoPropria(registroItem, registrosAnaliticosCalculados);

			armazenarRegistrosAnaliticosCalculados(registroItem, registrosAnaliticosCalculadosValidos, 1);
		}
	}

	/**
	 * Returns true as soon as the item query for this item type and parent id yields a non-null
	 * record. It closes the iterator before returning.
	 */
	public boolean verificaExistenciaRegistroItens(EnumRegistroItem registroItem, long idPai) throws ExcecaoAcessoPersistencia {

		boolean existeRegItens = false;

		IIteradorRegistro registrosItensExistentes = null;

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		String idPesquisa = EnumQueries.SELECIONAR_REGISTRO_ITENS_EXISTENTES.toString();

		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("REGITEM", registroItem.getDescricao()));
		parametros.add(new ParametroCampoValor("IDPAI", Long.toString(idPai)));

		registrosItensExistentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(registroItem.getDescricao()),
				idPesquisa, parametros);

		for (Registro registro : registrosItensExistentes) {

			if (registro != null) {
				existeRegItens = true;
				break;
			}
		}

		if (registrosItensExistentes != null)
			registrosItensExistentes.fechar();

		return existeRegItens;

	}

	/**
	 * Same pattern as the item check, but the own-emission query takes only ID. Both callers pass
	 * a parent id. This method only reports whether any row comes back.
	 */
	public boolean verificaRegistroNFeEmissaoPropria(EnumRegistroItem registroItem, long id) throws ExcecaoAcessoPersistencia {

		boolean existeRegItensNFeEmissaoPropria = false;

		IIteradorRegistro registrosItensExistentes = null;

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		String idPesquisa = EnumQueries.SELECIONAR_REGISTROS_ITENS_NFE_EMISSAO_PROPRIA.toString();

		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("ID", Long.toString(id)));

		registrosItensExistentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(registroItem.getDescricao()),
				idPesquisa, parametros);

		for (Registro registro : registrosItensExistentes) {

			if (registro != null) {
				existeRegItensNFeEmissaoPropria = true;
				break;
			}
		}

		if (registrosItensExistentes != null)
			registrosItensExistentes.fechar();

		return existeRegItensNFeEmissaoPropria;

	}

	/**
	 * Deletes every analytic record that the first query finds under this parent. The second query
	 * takes only the analytic name, not the parent, so the id it returns is the one read across
	 * the whole analytic type. Returns that id, or 1 when the second query yields no row.
	 */
	private long removeRegistrosExistentes(EnumRegistroItem registroItem, long idPai) throws ExcecaoGeradorRegistro,
			ExcecaoAcessoPersistencia {

		long idRegistro = 1;

		IIteradorRegistro registrosAnaliticosExistentes = null;

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		String registroAnalitico = Util.getRegistroAnalitico(registroItem).getDescricao();

		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("REGANALITICO", registroAnalitico));
		parametros.add(new ParametroCampoValor("IDPAI", Long.toString(idPai)));

		String idPesquisa = EnumQueries.SELECIONAR_UNICO_REGISTRO_ANALITICO_EXISTENTE_NO_REGISTRO_ITEM_IDPAI.toString();

		registrosAnaliticosExistentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(registroAnalitico), idPesquisa,
				parametros);

		// Records are removed while the result is being iterated, and the iterator is closed only
		// after the loop.
		for (Registro registro : registrosAnaliticosExistentes) {

			registroDAO.remover(registro);

		}

		registrosAnaliticosExistentes.fechar();

		// Obtem o maior id existente do registro analítico
		idPesquisa = EnumQueries.SELECIONAR_MAXIMO_ID_REGISTRO_ANALITICO.toString();

		parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("REGANALITICO", registroAnalitico));

		registrosAnaliticosExistentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(registroAnalitico), idPesquisa,
				parametros);

		// Reads the id of the first row of the max-id result only.
		if (registrosAnaliticosExistentes.iterator().hasNext())
			idRegistro = registrosAnaliticosExistentes.iterator().next().getId();

		if (registrosAnaliticosExistentes != null)
			registrosAnaliticosExistentes.fechar();

		return idRegistro;

	}

	/**
	 * Scans every stored analytic record of the type and removes one only when its parent still
	 * has items. For C170 items, it also keeps the record when the parent matches the own-emission
	 * query. Analytic records whose parent has no items stay in place.
	 */
	private void removeRegistrosExistentes(EnumRegistroItem registroItem) throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia {

		// Both flags are overwritten on each iteration before being read.
		boolean nfeEmissaoPropria = true;
		boolean existeRegItens = true;

		IIteradorRegistro registrosAnaliticosExistentes = null;

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		String registroAnalitico = Util.getRegistroAnalitico(registroItem).getDescricao();

		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("REGANALITICO", registroAnalitico));

		String idPesquisa = EnumQueries.SELECIONAR_TODOS_REGISTROS_ANALITICOS_EXISTENTES_NO_REGISTRO_ITEM.toString();

		registrosAnaliticosExistentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(registroAnalitico), idPesquisa,
				parametros);

		if (registrosAnaliticosExistentes != null)
			for (Registro registro : registrosAnaliticosExistentes) {

				existeRegItens = verificaExistenciaRegistroItens(registroItem, registro.getIdPai());

				if (existeRegItens) {
					if (registroItem.getDescricao().equalsIgnoreCase("C170")) {
						nfeEmissaoPropria = verificaRegistroNFeEmissaoPropria(registroItem, registro.getIdPai());

						if (!nfeEmissaoPropria)
							registroDAO.remover(registro);
					} else
						registroDAO.remover(registro);
				}
			}

		if (registrosAnaliticosExistentes != null)
			registrosAnaliticosExistentes.fechar();

	}

	/**
	 * Runs the per-parent calculation query, switching to a dedicated query for C170 items. The
	 * returned iterator is left open and retirarNFeEmissaoPropria closes it, so the two calls must
	 * stay paired.
	 */
	private IIteradorRegistro calculaRegistroAnalitico(EnumRegistroItem registroItem, long idPai) throws ExcecaoGeradorRegistro,
			ExcecaoAcessoPersistencia {

		IIteradorRegistro registrosAnaliticosCalculados = null;

		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		parametros.add(new ParametroCampoValor("REGITEM", registroItem.getDescricao()));
		parametros.add(new ParametroCampoValor("IDPAI", Long.toString(idPai)));

		String idPesquisa = EnumQueries.CALCULA_UNICO_REGISTRO_ANALITICO_NO_REGISTRO_ITEM_IDPAI.toString();

		// Regra especial para o registro C170
		if (registroItem.getDescricao().equalsIgnoreCase("C170"))
			idPesquisa = EnumQueries.CALCULA_UNICO_REGISTRO_ANALITICO_NO_REGISTRO_ITEM_C170_IDPAI.toString();

		registrosAnaliticosCalculados = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(registroItem.getDescricao()),
				idPesquisa, parametros);

		return registrosAnaliticosCalculados;

	}

	/**
	 * All-parents variant of the calculation, filtered only by item type. It has the same C170
	 * switch and leaves the iterator open in the same way.
	 */
	private IIteradorRegistro calculaRegistroAnalitico(EnumRegistroItem registroItem) throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia {

		IIteradorRegistro registrosAnaliticosCalculados = null;
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("REGITEM", registroItem.getDescricao()));

		String idPesquisa = EnumQueries.CALCULA_TODOS_REGISTROS_ANALITICOS_NO_REGISTRO_ITEM.toString();

		// Regra especial para o registro C170
		if (registroItem.getDescricao().equalsIgnoreCase("C170"))
			idPesquisa = EnumQueries.CALCULA_TODOS_REGISTROS_ANALITICOS_NO_REGISTRO_ITEM_C170.toString();

		registrosAnaliticosCalculados = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(registroItem.getDescricao()),
				idPesquisa, parametros);

		return registrosAnaliticosCalculados;
	}

	/**
	 * Copies the calculated rows into a list and then closes the iterator. The filter below
	 * applies only to C170 items; for every other type all rows are kept. Because the result is a
	 * list, storing can run after the iterator is closed.
	 */
	private List<Registro> retirarNFeEmissaoPropria(EnumRegistroItem registroItem, IIteradorRegistro registrosAnaliticosCalculados)
			throws ExcecaoAcessoPersistencia {

		List<Registro> registrosAnaliticosCalculadosValidos = new ArrayList<Registro>();

		if (registroItem.getDescricao().equalsIgnoreCase("C170")) {
			for (Registro registro : registrosAnaliticosCalculados) {

				// Descarta os registros cujos campos de índice 8 e 9 valem "0" e "55" (NFe de emissão própria)
				if (registro.getCampos().get(8).getValor().equals("0") && registro.getCampos().get(9).getValor().equals("55")) {
					continue;
				} else
					registrosAnaliticosCalculadosValidos.add(registro);

			}
		} else {
			for (Registro registro : registrosAnaliticosCalculados) {
				registrosAnaliticosCalculadosValidos.add(registro);
			}

		}

		if (registrosAnaliticosCalculados != null)
			registrosAnaliticosCalculados.fechar();

		return registrosAnaliticosCalculadosValidos;
	}

	/**
	 * Turns each calculated row into a new record of the analytic type and inserts it. The parent
	 * id is taken from the row, and ids are numbered consecutively from idRegistro. A row whose
	 * CST_ICMS and CFOP are both null is skipped without using an id. For example, with idRegistro
	 * 2 and the second of three rows skipped, the inserted records get ids 2 and 3.
	 */
	private void armazenarRegistrosAnaliticosCalculados(EnumRegistroItem registroItem, List<Registro> registrosAnaliticosCalculadosValidos, long idRegistro)
			throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia {

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		Registro registroAnaliticoCompleto = null;
		long id = idRegistro;

		for (Registro registro : registrosAnaliticosCalculadosValidos) {
			if ((registro.getCampo("CST_ICMS").getValor() == null) && (registro.getCampo("CFOP").getValor() == null))
				continue;
			String nomeRegistroAnalitico = Util.getRegistroAnalitico(registroItem).getDescricao();
			MetadadosRegistro metadadosRegistro = descritorEscrituracao.getMetadadosRegistro(nomeRegistroAnalitico);

			// The calculated row carries the parent id that the new record is stored under.
			registroAnaliticoCompleto = new Registro(registro.getIdPai(), metadadosRegistro, true);
			registroAnaliticoCompleto.setId(id);
			id++;

			// Fields are matched by id, ignoring case, not by position. For each analytic field,
			// the first calculated field with the same id supplies the value, with every '.'
			// replaced by ','; for example, 10.50 is stored as 10,50. Analytic fields with no
			// match keep the value the constructor gave them.
			for (int i = 0; i < metadadosRegistro.getCampos().size(); i++) {
				for (int j = 0; j < registro.getCampos().size(); j++) {
					// Obtem o metadado de campo através de uma lista de metadados de campos
					if (metadadosRegistro.getCampos().get(i).getId().equalsIgnoreCase(registro.getCampos().get(j).getID())) {
						// Copia os valores do registro para os campos do registro analítico; um valor nulo deixa o campo vazio.
						if (registro.getCampos().get(j).getValor() != null)
							registroAnaliticoCompleto.getCampos().get(i).setValor(registro.getCampos().get(j).getValor().replace('.', ','));
						// Stops at the first match, so a repeated field id later in the calculated
						// row is ignored.
						break;
					}
				}
			}

			// Salva o registro completo
			registroDAO.inserir(registroAnaliticoCompleto);
		}
	}

}

package br.gov.tordetra.geradorregistro.controles.impl;

import br.gov.tordetra.geradorregistro.constantes.EnumQueries;
import br.gov.tordetra.geradorregistro.constantes.EnumRegistroApuracao;
import br.gov.tordetra.geradorregistro.controles.impl.regras.Regras_E210;
import br.gov.tordetra.geradorregistro.excecao.ExcecaoGeradorRegistro;
import br.gov.tordetra.sped.fiscalpva.dominio.tabelasexternas.UFSiglaNome;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.tordetra.vepxml.persistencia.querydinamica.ParametroCampoValor;

import com.google.inject.Inject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CtrlGeracaoRegApuracaoE210 extends CtrlGeracaoRegApuracao {

	@Inject
	protected IPersistencia persistencia;
	@Inject
	protected DescritorEscrituracao descritorEscrituracao;
	
	/** Única instância da classe */
	private static CtrlGeracaoRegApuracaoE210 unicaInstancia;
	
	/** Construtor privado para não permitir a criação de outras instâncias dessa classe */
	private CtrlGeracaoRegApuracaoE210() {}

	/** Retorna a única instância válida da classe */
	public static CtrlGeracaoRegApuracaoE210 obtemUnicaInstancia() {
		// Created on the first call; every later call returns the same instance.
		if (unicaInstancia == null)
			unicaInstancia = new CtrlGeracaoRegApuracaoE210();
		return unicaInstancia;
	}

	/**
	 * Order matters here: first create the missing E200 rows, then collect all E200 ids and the
	 * stored E210 rows. Next, compute (inserting any missing E210), and finally update each
	 * computed E210.
	 */
	public void gerarTodosRegistroE210() throws ExcecaoAcessoPersistencia, ExcecaoGeradorRegistro, ExcecaoLeituraTabelaExterna{
		List<EnumQueries> listaEnumConsultas = null;
		List<String> listaUFSemE200 = new ArrayList<String>();
		List<Registro> registrosE200 = null;
		List<Registro> registrosE210Gerados = null;
		List<Registro> registrosE210Existentes = null;
		List<Long> idRegistrosE200 = null;
		String versaoEscrituracao = descritorEscrituracao.getId();
		
		//Obtém a lista enumeradora das queries
		listaEnumConsultas = EnumQueries.obtemListaConsultasRegApuracaoE210(versaoEscrituracao);
		
		//Obtém as UF existentes que não possuem o registro E200
		listaUFSemE200 = verificarUFsSemE200(versaoEscrituracao);
		
		//Gera os registros E200 das UFs que não possuem o registro E200
		if (listaUFSemE200 != null && listaUFSemE200.size() > 0){
			//gera registro E200
			registrosE200 = gerarRegistrosE200(listaUFSemE200);
			
			//insere registros E200 e obtém os id dos que foram inseridos
			idRegistrosE200 = inserirRegistros(registrosE200);
		}	
		
		//Obtém os idRegistro que pertencem ao E200, inclusive os inseridos
		idRegistrosE200 = obtemIdRegistrosE200Existentes();
		
		//Obtém os registros E210 existentes
		registrosE210Existentes = obtemRegistrosExistentes(EnumRegistroApuracao.E210.getDescricao());
		
		//Calcula o valor dos registros E210 e cria os registros já apurados em tela. Será preciso copiar os registros
		//existentes e substituir os valores calculados pelo seus correspondentes existentes 
		registrosE210Gerados = calculaRegistroApuracao(EnumRegistroApuracao.E210, listaEnumConsultas, idRegistrosE200, registrosE210Existentes);
		
		// Updates every computed record, including the E210 rows inserted during the calculation.
		for(Registro registro : registrosE210Gerados){
			atualizarRegistro(registro);
		}
	}
	
	
	private List<String> verificarUFsSemE200(String versaoEscrituracao) throws ExcecaoAcessoPersistencia, ExcecaoLeituraTabelaExterna{
		List<String> listaUFSemE200 = new ArrayList<String>();
		IIteradorRegistro registrosE200Inexistentes = null;
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		String nomeRegistro = "E200";
		String uf = null, idPesquisa;

		//escolhe a consulta conforme a versão da escrituração
		if(versaoEscrituracao.equalsIgnoreCase("2001"))
			idPesquisa = EnumQueries.SELECIONAR_OBRIGATORIO_E200_2001.toString();
		else
			idPesquisa = EnumQueries.SELECIONAR_OBRIGATORIO_E200_3001.toString();
			
		//obtém registro E200
		registrosE200Inexistentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(nomeRegistro), idPesquisa, null);
		
		//obtém campo UF para verificar se deve ser gerado o registro E200 ou não 
		for(Registro registro: registrosE200Inexistentes){
			// Takes the first field whose id is "UF", ignoring case.
			for(Campo campo : registro.getCampos()){
				if(campo.getID().equalsIgnoreCase("UF")){
					uf = campo.getValor();
					break;
				}
			}
			
			//adiciona a sigla da UF caso Exista
			if(UFSiglaNome.getsingleton().existe(uf)){
				listaUFSemE200.add(uf);
			}
		}
		if(registrosE200Inexistentes!=null){
			registrosE200Inexistentes.fechar();
		}
		
		return listaUFSemE200;
	}

	private List<Registro> gerarRegistrosE200(List<String> listaUFSemE200) throws ExcecaoAcessoPersistencia{
		List<Registro> registrosE200Gerados = new ArrayList<Registro>();
		IIteradorRegistro registros0000Existentes = null;
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		String nomeRegistro = "0000";
		String idPesquisa = EnumQueries.SELECIONAR_TODOS_REGISTROS_EXISTENTES.toString();
		
		//Adiciona o parâmetro a ser reconhecido
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("REGISTRO", nomeRegistro));
		
		registros0000Existentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(nomeRegistro), idPesquisa, parametros);
		// Each 0000 row yields one E200 per UF, with DT_INI and DT_FIN copied from that row. For
		// example, one 0000 row and the UFs SP and RJ give two E200 records.
		for(Registro registro: registros0000Existentes){
			for(int i =0;  i< listaUFSemE200.size(); i++){
				MetadadosRegistro metadadosRegistro = descritorEscrituracao.getMetadadosRegistro("E200");
				Registro registroE200 = new Registro(1l, metadadosRegistro, true);
				registroE200.getCampo("DT_INI").setValor(registro.getCampo("DT_INI").getValor());
				registroE200.getCampo("DT_FIN").setValor(registro.getCampo("DT_FIN").getValor());
				registroE200.getCampo("UF").setValor(listaUFSemE200.get(i));
				
				registrosE200Gerados.add(registroE200);
			}
		}
		
		if(registros0000Existentes!=null){
			registros0000Existentes.fechar();
		}
		
		return registrosE200Gerados;
		
	}
	
	/**
	 * Creates one empty E210 for each parent E200 id. Empty or "null" fields become "0" so every
	 * inserted row holds a value.
	 */
	private List<Registro> gerarRegistrosE210(List<Long> idRegistrosE200) throws ExcecaoAcessoPersistencia{
		List<Registro> registrosE210Gerados = new ArrayList<Registro>();
		
		for(Long idRegistroE200 : idRegistrosE200){
			MetadadosRegistro metadadosRegistro = descritorEscrituracao.getMetadadosRegistro("E210");
			Registro registroE210 = new Registro(idRegistroE200, metadadosRegistro, true);
			
			registrosE210Gerados.add(registroE210);
			
			for(int i =0;  i< registroE210.getCampos().size(); i++){
				String valorCalculado = registroE210.getCampo(i).getValor();
				// An empty value, or the literal text "null", is stored as "0" before insertion.
				if (valorCalculado.equalsIgnoreCase("null") || valorCalculado.equalsIgnoreCase("")){
					registroE210.getCampos().get(i).setValor("0");
				}
			}			
		}		

		return registrosE210Gerados;
		
	}
	
	private List<Registro> calculaRegistroApuracao(EnumRegistroApuracao registroApuracao, List<EnumQueries> listaEnumConsultas, List<Long> idRegistrosE200, List<Registro> registrosE210Existentes) throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia{
		IIteradorRegistro registrosApuracaoCalculadosParcial = null;
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		List<Registro> registrosApuracaoCalculados = new ArrayList<Registro>();		
		List<Registro> registrosE210Inexistentes = null;
		List<Long> idRegistrosE210Inexistentes = new ArrayList<Long>();
		boolean valorCamposDiferenteZero = false;
		
		// Builds one E210 per E200 id, in the order of idRegistrosE200. unirRegistrosCalculados
		// later relies on this order.
		for(int i =0; i< idRegistrosE200.size(); i++){
			//cria os E210 já apurados em tela
			MetadadosRegistro metadadosRegistro = descritorEscrituracao.getMetadadosRegistro(registroApuracao.getDescricao());
			Registro registro = new Registro(idRegistrosE200.get(i), metadadosRegistro,true);
			
			//verifica quais novos registros serão gerados a partir dos pais idRegistrosE200
			if(!verificaRegistroExistente(registro, registrosE210Existentes)){
				idRegistrosE210Inexistentes.add(idRegistrosE200.get(i));
			}
			registrosApuracaoCalculados.add(registro);
		}
		
		//gera os E210 que estão inexistentes e insere na tabela
		registrosE210Inexistentes = gerarRegistrosE210(idRegistrosE210Inexistentes);
		// Missing E210 rows are inserted before any value is computed, so every computed record
		// has a stored row for the final update to write to.
		inserirRegistros(registrosE210Inexistentes);
		
		//atualiza o id dos registros já apurados em tela com o id dos E210 inseridos que têm o mesmo pai
		for(int i = 0; i < registrosE210Inexistentes.size(); i++){
			for(int j = 0; j < registrosApuracaoCalculados.size(); j++){
				// Pairs each newly inserted E210 with the computed record that has the same parent
				// E200, so the later atualizarRegistro call targets the inserted row's id.
				if(registrosE210Inexistentes.get(i).getIdPai() == registrosApuracaoCalculados.get(j).getIdPai()){
					registrosApuracaoCalculados.get(j).setId(registrosE210Inexistentes.get(i).getId());
					break;
				}
			}
		}
		
		
		//copia os valores de campos não recalculáveis dos registros existentes
		copiarValoresCamposNaoRecalculados(registrosE210Existentes, registrosApuracaoCalculados);
		
		//calcula os recalculáveis dos campos de apuração.
		for(EnumQueries enumQuerie : listaEnumConsultas){
			String idPesquisa = enumQuerie.toString();
			
			registrosApuracaoCalculadosParcial = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(registroApuracao.getDescricao()),
																						idPesquisa,
																						null);
			
			try {
				registrosApuracaoCalculados = unirRegistrosCalculados(registroApuracao, 
															   		  registrosApuracaoCalculados,
															   		  registrosApuracaoCalculadosParcial,
															   		  enumQuerie.getNomeCampo());
			} finally {
				if(registrosApuracaoCalculadosParcial != null){
					registrosApuracaoCalculadosParcial.fechar();
				}
			}
		}
		
		
		//Calcula os campos que necessitam de regras de negócios 
		registrosApuracaoCalculados = Regras_E210.calcula_SLD_DEVEDOR_E210(registrosApuracaoCalculados);
		registrosApuracaoCalculados = Regras_E210.calcula_ICMS_ST_RECOLHER_E210(registrosApuracaoCalculados);
		registrosApuracaoCalculados = Regras_E210.calcula_SLD_CREDOR_ST_E210(registrosApuracaoCalculados);

		//verifica se ao menos um dos campos está preenchido, se sim será gerado o campo IND_MOV_ST como 1 senão como zero.
		for (Registro registro : registrosApuracaoCalculados) {
			valorCamposDiferenteZero = false;
			//Seta valor zero para os campos vazios ou com valores tipo null
			for(int i = 0; i< registro.getCampos().size(); i++){
				String valorCalculado = registro.getCampo(i).getValor();
				if (valorCalculado.equalsIgnoreCase("null") || valorCalculado.equalsIgnoreCase("")){
					registro.getCampos().get(i).setValor("0");
				}else{
					valorCamposDiferenteZero = true;
				}
				// Every field, text or numeric, has '.' replaced by ',', so "10.50" is written as
				// "10,50".
				registro.getCampos().get(i).setValor(registro.getCampos().get(i).getValor().replace('.',','));
			}
			
			// This runs after the field loop, so the value set here replaces whatever the loop
			// wrote to IND_MOV_ST.
			if(valorCamposDiferenteZero){
				registro.getCampo("IND_MOV_ST").setValor("1");
			}else{
				registro.getCampo("IND_MOV_ST").setValor("0");
			}
		}
		
		return registrosApuracaoCalculados;
	}
	

	private void copiarValoresCamposNaoRecalculados(List<Registro> registrosApuracaoExistentes, List<Registro> registrosApuracao){
		for(Registro registroExistente: registrosApuracaoExistentes){
			for(Registro registroCalculado: registrosApuracao){
				// Only the first computed record with a matching parent receives the copied
				// values.
				if(registroCalculado.getIdPai() == registroExistente.getIdPai()){
					registroCalculado.getCampo("VL_SLD_CRED_ANT_ST").setValor(registroExistente.getCampo("VL_SLD_CRED_ANT_ST").getValor());
					registroCalculado.getCampo("DEB_ESP_ST").setValor(registroExistente.getCampo("DEB_ESP_ST").getValor());
					registroCalculado.getCampo("VL_RETENCAO_ST").setValor(registroExistente.getCampo("VL_RETENCAO_ST").getValor());
					break;
				}
			}
		}		
	}
	
	private List<Registro> unirRegistrosCalculados(EnumRegistroApuracao registroApuracao, List<Registro> registrosApuracaoCalculados, IIteradorRegistro registrosApuracaoCalculadosParcial, String idCampoCalculado) {
		//Atualiza, na ordem do resultado da query, o campo calculado de cada registro com o valor parcial correspondente
		int contador = 0;

		for (Registro registroParcial : registrosApuracaoCalculadosParcial){
			MetadadosRegistro metadadosRegistro = descritorEscrituracao.getMetadadosRegistro(registroApuracao.getDescricao());
				
			for(int i = 0; i < metadadosRegistro.getCampos().size(); i++){
				if(metadadosRegistro.getCampos().get(i).getId().equalsIgnoreCase(idCampoCalculado)){
					
					//formata valor com duas casas decimais
					DecimalFormat df = new DecimalFormat("0.00");
					// The comma is turned into a point because Double.parseDouble only accepts a
					// point. DecimalFormat "0.00" then rounds to two places using the default
					// locale's separator, e.g. "1234,5" becomes 1234.5 and then "1234,50" under a
					// pt-BR locale. A null, empty or "null" value is stored as zero; another
					// non-numeric value throws NumberFormatException.
					String valorCalculado = registroParcial.getCampo(idCampoCalculado).getValor();
					registroParcial.getCampo(idCampoCalculado).setValor(valorCalculado == null || valorCalculado.isEmpty() || valorCalculado.equalsIgnoreCase("null") ? "0.00"
							: df.format(Double.parseDouble(valorCalculado.replace(',', '.'))));

					//é setado qual o valor referente aquela query para depois ser concatenado os valores parciais 
					registrosApuracaoCalculados.get(contador).getCampos().get(i).setValor(registroParcial.getCampo(idCampoCalculado).toString());
					break;
				}
			}
			contador ++;
		}

		return registrosApuracaoCalculados;
	}
	
	private List<Long> obtemIdRegistrosE200Existentes() throws ExcecaoAcessoPersistencia {
		//retorna o ID dos registros 
		List<Long> idRegistroE200Existentes = new ArrayList<Long>();
		IIteradorRegistro registrosE200Existentes = null;
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		String idPesquisa = EnumQueries.SELECIONAR_TODOS_REGISTROS_EXISTENTES.toString();
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("REGISTRO", "E200"));
		
		registrosE200Existentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro("E200"), idPesquisa, parametros);
		
		for(Registro registro : registrosE200Existentes){
			idRegistroE200Existentes.add(registro.getId());
		}
		
		if(registrosE200Existentes!= null){
			registrosE200Existentes.fechar();
		}
		
		return idRegistroE200Existentes;
	}
	
	/**
	 * Returns all stored records of the given register type, read fully into a list before the
	 * iterator is closed.
	 */
	private List<Registro> obtemRegistrosExistentes(String nomeRegistro) throws ExcecaoAcessoPersistencia {
		List<Registro> registrosApuracaoExistentes = new ArrayList<Registro>();
		IIteradorRegistro registrosExistentes = null;
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		//Obtém os registros existentes.
		String idPesquisa = EnumQueries.SELECIONAR_TODOS_REGISTROS_EXISTENTES.toString();
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("REGISTRO", nomeRegistro));
		
		registrosExistentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(nomeRegistro), idPesquisa, parametros);
		
		for(Registro registro : registrosExistentes){
			registrosApuracaoExistentes.add(registro);
		}
		
		if(registrosExistentes!= null){
			registrosExistentes.fechar();
		}
		
		return registrosApuracaoExistentes;
	}
	
}

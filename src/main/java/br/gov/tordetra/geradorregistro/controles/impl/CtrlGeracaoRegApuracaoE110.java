/*
 * Builds E110 records, one per E100 record, and saves them by inserting or updating.
 * gerarTodosRegistroE110 first looks for stored E100 records; if none exist, it creates one E100
 * per 0000 record and inserts them. calculaRegistroApuracao then makes a blank E110 per E100 id
 * and carries VL_SLD_CREDOR_ANT over from stored E110 rows. It fills one field per configured
 * query, applies the Regras_E110 calculations and rewrites every value as comma-decimal text.
 * Stored E110 rows are loaded before the calculation because they feed both the carried field and
 * the update-or-insert choice.
 */
package br.gov.tordetra.geradorregistro.controles.impl;

import br.gov.tordetra.geradorregistro.constantes.EnumQueries;
import br.gov.tordetra.geradorregistro.constantes.EnumRegistroApuracao;
import br.gov.tordetra.geradorregistro.controles.impl.regras.Regras_E110;
import br.gov.tordetra.geradorregistro.excecao.ExcecaoGeradorRegistro;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Campo;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.tordetra.vepxml.persistencia.querydinamica.ParametroCampoValor;

import com.google.inject.Inject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CtrlGeracaoRegApuracaoE110 extends CtrlGeracaoRegApuracao {
	
	/**
	 * Redeclared here, so this class's own methods read these fields, while the inherited insert,
	 * update and lookup helpers read the base-class fields of the same name.
	 */
	@Inject
	protected IPersistencia persistencia;
	
	@Inject
    protected DescritorEscrituracao descritorEscrituracao;
	
	private static CtrlGeracaoRegApuracaoE110 unicaInstancia;
	
	private CtrlGeracaoRegApuracaoE110() {}
	
	
	/**
	 * Created lazily on the first call; later calls return the same object. geraTodosRegistros
	 * takes its instance from the object factory rather than from this method.
	 */
	public static CtrlGeracaoRegApuracaoE110 obtemUnicaInstancia() {
		if (unicaInstancia == null)
			unicaInstancia = new CtrlGeracaoRegApuracaoE110();
		return unicaInstancia;
	}
	
	public void gerarTodosRegistroE110() throws ExcecaoAcessoPersistencia, ExcecaoGeradorRegistro {
		
		List<Registro> registrosE100Gerados = null;
		List<Registro> registrosApuracaoExistentes = null;
		List<EnumQueries> listaEnumConsultas = null;
		List<Long> idRegistrosE100 = null;
		
		// Each query in this list later fills one E110 field, in list order.
		listaEnumConsultas = EnumQueries.obtemListaConsultasRegApuracaoE110();
	
		//1-Verificar se existe registros E100 existentes no banco
		idRegistrosE100 = verificaExistenciaRegE100();
		// With E100 records present, each calculated E110 is matched to a stored one by parent id:
		// a match takes the stored id and is updated, otherwise it is inserted.
		if(idRegistrosE100 != null && idRegistrosE100.size() > 0){
			
			//se os E100 existirem:
			registrosApuracaoExistentes = obtemRegistrosE110Existentes(); 
			
			List<Registro> registrosApuracao = calculaRegistroApuracao(EnumRegistroApuracao.E110, listaEnumConsultas,idRegistrosE100,registrosApuracaoExistentes);
			
			for(int i=0; i<registrosApuracao.size(); i++){
				if(verificaRegistroExistente(registrosApuracao.get(i),registrosApuracaoExistentes)){
					atualizarRegistro(registrosApuracao.get(i));
					
				}
				else
				{
					inserirRegistro(registrosApuracao.get(i));
				}
			}
		
		}
		else
		{
			//se os E100 NÃO EXISTIREM:
			
			//GERA os registros E100 e RETORNA a lista de id dos registros
			registrosE100Gerados = gerarRegistrosE100();
			// The ids read back after inserting the new E100 records become the parent ids of the
			// E110 records, in the order the 0000 query returned them.
			idRegistrosE100 = inserirRegistros(registrosE100Gerados);
		
			
			// Stored E110 rows are still loaded in this branch, so a VL_SLD_CREDOR_ANT already
			// saved under a matching parent id is carried over. Every calculated record is then
			// inserted without an existence check.
			registrosApuracaoExistentes = obtemRegistrosE110Existentes();
			
			List<Registro> registrosApuracao = calculaRegistroApuracao(EnumRegistroApuracao.E110, listaEnumConsultas, idRegistrosE100, registrosApuracaoExistentes);
			
			inserirRegistros(registrosApuracao);
			
			
		}
		
	}
	

	
	//Método criado para verificar se o registro E100 existe
	private List<Long> verificaExistenciaRegE100() throws ExcecaoAcessoPersistencia {
	
		//Lista armazendora dos id's de registros E100, que serão apartir dai relacionados aos E110, ...
		//A lista fica vazia quando os E100 ainda não existem
		List<Long> idPaiRegistrosE100= new ArrayList<Long>();
		
		IIteradorRegistro registrosE100Existentes = null;
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		//Nome do Registro que será verificado
		String nomeRegistro = "E100";
	
		// The E100, 0000 and E110 lookups all use this same query id and differ only in the
		// REGISTRO parameter.
		String idPesquisa = EnumQueries.SELECIONAR_TODOS_REGISTROS_EXISTENTES.toString();
		
        List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
        parametros.add(new ParametroCampoValor("REGISTRO", nomeRegistro));
       
       //Variável que irá conter a lista com os registros E100 existentes
       registrosE100Existentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(nomeRegistro), idPesquisa,parametros);
         
       // Ids are copied out so the iterator can be closed before returning. The list stays empty
       // when no E100 is stored, which sends the caller down the generation branch.
       for(Registro registro: registrosE100Existentes){
    	   idPaiRegistrosE100.add(registro.getId());
       }
 
		if(registrosE100Existentes!=null)
			registrosE100Existentes.fechar();
       
		return idPaiRegistrosE100;
		
	}
	
	
	// Gera os registros E100 a partir dos registros 0000 existentes
	private List<Registro> gerarRegistrosE100() throws ExcecaoAcessoPersistencia {
		
		List<Registro> registrosE100Gerados =  new ArrayList<Registro>();
		
		IIteradorRegistro registros0000Existentes = null;

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		//Nome do Registro usado como base para gerar os E100
		String nomeRegistro = "0000";
		
		// Ids here start at 0 and rise by one per 0000 record: with two 0000 records, the new E100
		// records get ids 0 and 1, and their parents are the matching 0000 ids.
		long contIdRegistroE100 = 0;
	
		String idPesquisa = EnumQueries.SELECIONAR_TODOS_REGISTROS_EXISTENTES.toString();
		
        List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
        parametros.add(new ParametroCampoValor("REGISTRO", nomeRegistro));
       
       //Variável que irá conter a lista com os registros 0000 existentes
       registros0000Existentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(nomeRegistro), idPesquisa, parametros);
       
       for(Registro registro: registros0000Existentes){
    	   MetadadosRegistro metadadosRegistro = descritorEscrituracao.getMetadadosRegistro("E100");
    	   // The E100's parent id is the 0000 record's id, and DT_INI and DT_FIN are copied from
    	   // that record.
    	   Registro registroE100 = new Registro(registro.getId(), metadadosRegistro, true);
    	   registroE100.setId(contIdRegistroE100);
    	   registroE100.getCampo("DT_INI").setValor(registro.getCampo("DT_INI").getValor());
    	   registroE100.getCampo("DT_FIN").setValor(registro.getCampo("DT_FIN").getValor());
    	   contIdRegistroE100 = contIdRegistroE100+1;
    	   registrosE100Gerados.add(registroE100);
    	    
       };
       
		
		if(registros0000Existentes!=null)
			registros0000Existentes.fechar();
       
		return registrosE100Gerados;
		
	}
	
	
	// Método criado para obter os registros de apuração E110 que estão existentes
	private List<Registro> obtemRegistrosE110Existentes() throws ExcecaoAcessoPersistencia {
		
		List<Registro> registrosApuracaoE110Existentes =  new ArrayList<Registro>();
		
		IIteradorRegistro registrosE110Existentes = null;

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		//Nome do Registro de apuração consultado
		String nomeRegistroApuracao = EnumRegistroApuracao.E110.getDescricao();
		
		String idPesquisa = EnumQueries.SELECIONAR_TODOS_REGISTROS_EXISTENTES.toString();
		
        List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
        parametros.add(new ParametroCampoValor("REGISTRO", nomeRegistroApuracao));
       
       //Variável que irá conter a lista com os registros E110 existentes
       registrosE110Existentes = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(nomeRegistroApuracao), idPesquisa,parametros);
  
       // Records are copied into a list because the iterator is closed before returning, and the
       // caller scans the result more than once.
       for(Registro registro: registrosE110Existentes){
    	   registrosApuracaoE110Existentes.add(registro);
       }
       
       
     
		if(registrosE110Existentes!=null)
			registrosE110Existentes.fechar();
       
		return registrosApuracaoE110Existentes;
		
		
	}
	
	
	
	private List<Registro> calculaRegistroApuracao(EnumRegistroApuracao registroApuracao, List<EnumQueries> listaEnumConsultas, List<Long> idPaiRegistrosE100, List<Registro> registrosApuracaoExistentes ) throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia 	{
		
		IIteradorRegistro registrosApuracaoCalculadosParcial = null;
		
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		List<Registro> registrosApuracaoCalculados = new ArrayList<Registro>();
		
		// One blank E110 per E100 id, in the same order, so list position k belongs to
		// idPaiRegistrosE100.get(k); the positional merge below depends on this.
		for(int i=0; i<idPaiRegistrosE100.size();i++){
			MetadadosRegistro metadadosRegistro = descritorEscrituracao.getMetadadosRegistro(registroApuracao.getDescricao());
			Registro registro =  new Registro(idPaiRegistrosE100.get(i), metadadosRegistro, true);
			registrosApuracaoCalculados.add(registro);
		}
		
		copiarValoresCamposNaoRecalculados(registrosApuracaoExistentes, registrosApuracaoCalculados);
		
		for (EnumQueries enumQuerie : listaEnumConsultas) {
			
			String idPesquisa = enumQuerie.toString();
			
			// Queries run without parameters and are merged by position, so each must return one
			// row per E100 in the same order as the parent ids. The finally block closes the
			// iterator even when the merge throws.
			registrosApuracaoCalculadosParcial = registroDAO.executarPesquisa(descritorEscrituracao.getMetadadosRegistro(registroApuracao.getDescricao()), idPesquisa, null);
			
			try {
				registrosApuracaoCalculados = unirRegistrosCalculados(registroApuracao, registrosApuracaoCalculados, registrosApuracaoCalculadosParcial, enumQuerie.getNomeCampo());
			} finally {
				if(registrosApuracaoCalculadosParcial!=null)
					registrosApuracaoCalculadosParcial.fechar();
			}
			
		}

       
		//Abaixo será incluido todas as regras para cada campo que deverá ser calculado, no caso de E110 serão calculado 3 campos
		
		//Regra VL_SLD_DEVEDOR_<APURAÇÃO>
		
		registrosApuracaoCalculados = Regras_E110.calcula_SLD_DEVEDOR_E110(registrosApuracaoCalculados);
		
		//Regra VL_SLD_CREDOR_<APURAÇÃO>
		
		registrosApuracaoCalculados = Regras_E110.calcula_SLD_CREDOR_E110(registrosApuracaoCalculados);
			
		//Regra VL_ICMS_RECOLHER
		
		registrosApuracaoCalculados = Regras_E110.calcula_ICMS_RECOLHER(registrosApuracaoCalculados);
		
		// Every field of every record is rewritten: a value of "" or the text "null" becomes "0",
		// then each '.' becomes ',', so 1234.50 ends up as "1234,50".
		for (Registro registro: registrosApuracaoCalculados){
			for(int i=0; i<registro.getCampos().size(); i++){
				String valorCalculado= registro.getCampo(i).getValor();
				if(valorCalculado.equalsIgnoreCase("null") || valorCalculado.equalsIgnoreCase(""))
					registro.getCampos().get(i).setValor("0");
				
				registro.getCampos().get(i).setValor(registro.getCampos().get(i).getValor().replace('.', ','));
			}
		}
			
		
		return registrosApuracaoCalculados;
		
	}
	
	
	private void copiarValoresCamposNaoRecalculados(List<Registro> registrosApuracaoExistentes, List<Registro> registrosApuracao) {
		
		for(Registro registroExistente: registrosApuracaoExistentes){
			for(Registro registroCalculado: registrosApuracao){
				// Matching is by parent id. The break stops after the first calculated record with
				// that parent, and an existing record with no calculated counterpart is ignored.
				if(registroCalculado.getIdPai()==registroExistente.getIdPai()){
					
					//O campo VL_SLD_CREDOR_ANT não pode ser calculado é input do usuário deve ser copiado!
					
					registroCalculado.getCampo("VL_SLD_CREDOR_ANT").setValor(registroExistente.getCampo("VL_SLD_CREDOR_ANT").getValor());
					break;
				}
			}
		}
		
	}
	

	/**
	 * Merges by position: the n-th row of the query result writes into the n-th calculated record.
	 * A result with more rows than records fails in get(contador), and fewer rows leave the
	 * remaining records as they were.
	 */
	private List<Registro> unirRegistrosCalculados(EnumRegistroApuracao registroApuracao, List<Registro> registrosApuracaoCalculados, IIteradorRegistro registrosApuracaoCalculadosParcial, String idCampoCalculado) {
		
		
		//Abaixo será realizado a união dos registros calculados parciais com os registros totais..
		
		int contador=0;
		
		for (Registro registroParcial : registrosApuracaoCalculadosParcial) {
			MetadadosRegistro metadadosRegistro = descritorEscrituracao.getMetadadosRegistro(registroApuracao.getDescricao());
			
			for(int i=0; i<metadadosRegistro.getMetadadosCampos().size();i++){
				// Finds the position of idCampoCalculado in the E110 metadata, ignoring case, and
				// writes to the field at that position. If no field matches, the row writes
				// nothing but still advances the counter.
				if( !metadadosRegistro.getMetadadosCampos().get(i).getId().equalsIgnoreCase(idCampoCalculado)){
					continue;
				}
				else
				{
					String valorCalculado = registroParcial.getCampo(idCampoCalculado).getValor();
					
					//Converte o número calculado de registro parcial e transforma para preencher registro total
					DecimalFormat df = new DecimalFormat( "0.00" );
					if(valorCalculado != null && !valorCalculado.isEmpty() && !valorCalculado.equalsIgnoreCase("null")){
						
						// A comma is first turned into a point for parseDouble, then the number is
						// formatted with two decimals using DecimalFormat's default half-even
						// rounding. For example, "1234,5" parses to 1234.5 and becomes "1234.50",
						// with the separator set by the default locale.
						valorCalculado = df.format(Double.parseDouble(valorCalculado.replace(',', '.')));
						
					}
					else
					{
						// A null, empty or "null" query value is stored as zero.
						valorCalculado= "0.00";
					}
					registrosApuracaoCalculados.get(contador).getCampos().get(i).setValor(valorCalculado);
					break;
				}
				
			}
			contador++;
		}
		
		
		return registrosApuracaoCalculados;
	}
	
	

}

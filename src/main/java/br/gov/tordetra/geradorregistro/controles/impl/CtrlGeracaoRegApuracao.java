/*
 * Drives generation of the records E110, E210, E300 and E310 and holds the shared save helpers
 * that the per-record subclasses inherit. geraTodosRegistros hands each EnumRegistroApuracao
 * constant to its own controller, taken from the object factory. gerarRegistros instead runs the
 * generators declared in the bookkeeping descriptor, filtered by generator type and in a fixed
 * order. Both paths read and write through the injected persistence layer. inserirRegistro,
 * inserirRegistros and atualizarRegistro wrap its record DAO, and verificaRegistroExistente
 * chooses between update and insert by matching parent ids.
 */
package br.gov.tordetra.geradorregistro.controles.impl;

import br.gov.tordetra.geradorregistro.constantes.EnumRegistroApuracao;
import br.gov.tordetra.geradorregistro.controles.intf.ICtrlGeracaoRegistroApuracao;
import br.gov.tordetra.geradorregistro.excecao.ExcecaoGeradorRegistro;
import br.gov.tordetra.sped.fiscalpva.dominio.mensagem.MensagensSistema;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.EnumTipoGerador;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosGeradorRegistro;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.tordetra.vepxml.nucleo.gerarregistro.IGeradorAoLerRegistro;
import br.gov.tordetra.vepxml.nucleo.gerarregistro.IGeradorAoTerminarLeituraDeTodosRegistros;
import br.gov.tordetra.vepxml.nucleo.gerarregistro.IGeradorRegistrosFaltantes;
import br.gov.tordetra.vepxml.persistencia.IPersistencia;
import br.gov.tordetra.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.tordetra.vepxml.persistencia.iterador.IIteradorRegistro;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class CtrlGeracaoRegApuracao implements ICtrlGeracaoRegistroApuracao {

	
	/**
	 * Injected. A subclass that redeclares a field with this name hides it, so methods defined in
	 * this class keep using this field rather than the subclass's.
	 */
	@Inject
	protected IPersistencia persistencia;
	
	@Inject
    protected DescritorEscrituracao descritorEscrituracao;
	
	/**
	 * Executa a geração de cada registro de apuração (E110, E210).
	 */
	@Override
	public void geraTodosRegistros(FabricaObjetosVep fabricaObjetos) throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia, ExcecaoLeituraTabelaExterna {
		EnumRegistroApuracao[] arrRegistroApuracao = EnumRegistroApuracao.values();
		
		for (EnumRegistroApuracao registroApuracao : arrRegistroApuracao) {
			
			if(registroApuracao == null)
				throw new ExcecaoGeradorRegistro(MensagensSistema.MSG_ERRO_GERAR_REG_APURACAO.getMensagem());
	
			// Constants other than E110 and E210 fall through to the empty default and generate
			// nothing. Each controller is fetched from the factory on every pass rather than
			// stored.
			switch (registroApuracao) {
			case E110:
						CtrlGeracaoRegApuracaoE110 ctrlGeracaoRegApuracaoE110 = (CtrlGeracaoRegApuracaoE110) fabricaObjetos.getInstancia(CtrlGeracaoRegApuracaoE110.class);
						ctrlGeracaoRegApuracaoE110.gerarTodosRegistroE110();
						break;
			case E210:
						CtrlGeracaoRegApuracaoE210 ctrlGeracaoRegApuracaoE210 = (CtrlGeracaoRegApuracaoE210) fabricaObjetos.getInstancia(CtrlGeracaoRegApuracaoE210.class);
						ctrlGeracaoRegApuracaoE210.gerarTodosRegistroE210();
						break;
			default:
					
			}

		}

		
	}

	
	//Verifica se o registro em questão já existe no banco
	public boolean verificaRegistroExistente(Registro registroApuracaoCalculado, List<Registro> registrosApuracaoExistentes) {
	
		// Linear scan that stops at the first existing record with the same parent id. On a match
		// it copies that record's id into the calculated one, so the following atualizarRegistro
		// writes over the stored row. When the list is empty or nothing matches, it returns false
		// and leaves the id untouched.
		boolean registroExistente = false;
	
		for(int i=0; i<registrosApuracaoExistentes.size();i++){
			if(registroApuracaoCalculado.getIdPai()==registrosApuracaoExistentes.get(i).getIdPai()){
				registroApuracaoCalculado.setId(registrosApuracaoExistentes.get(i).getId());
				registroExistente = true;
				break;
			}
		}
		
		return registroExistente;		
		
	
	}
	
	

	/**
	 * Returns whatever id the record holds once the DAO insert has finished, so any id set by the
	 * DAO during inserir is what comes back; the 0L start value is always overwritten.
	 */
	public Long inserirRegistro(Registro registroApuracaoCalculado) throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia {
	
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
	      	
		Long idRegistroInserido=0L;
		
		registroDAO.inserir(registroApuracaoCalculado);
		
		idRegistroInserido = registroApuracaoCalculado.getId();
		
		return idRegistroInserido; 
	
	
	}
	
	
	/**
	 * Inserts in list order and reads back each id right after its insert, so index k of the
	 * result belongs to registros.get(k); an empty input gives an empty list. The E110 controller
	 * uses these ids as parent ids for new records.
	 */
	public List<Long> inserirRegistros(List<Registro> registros) throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia {
		
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
	      	
		List<Long> idPaiRegistros= new ArrayList<Long>();
		
		for (Registro registro : registros) {
			registroDAO.inserir(registro);
			idPaiRegistros.add(registro.getId());
		}
		
		return idPaiRegistros; 
	
	
	}
	
	
	
	public void atualizarRegistro(Registro registroApuracaoExistente) throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia {
		
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
	      	
		registroDAO.atualizar(registroApuracaoExistente);
	
	}

	
	
	public IPersistencia getPersistencia() {
		return persistencia;
	}
	
	public DescritorEscrituracao getDescritorEscrituracao() {
		return descritorEscrituracao;
	}

	/**
	 * The dispatches run in this order: after-all generators of E110 then E210, after-each
	 * generators of E110 then E210, missing-record generators of E300, then every generator of
	 * another type for E300 and E310.
	 */
	@Override
	public void gerarRegistros(FabricaObjetosVep fabricaObjetos)
			throws ExcecaoGeradorRegistro {
		// ===========================================================\\
	    // Faz a chamada dos geradores dos registros:
	    // E110, E210, E300, E310
		// ===========================================================\\
			
		// Registros E110, E210, possuem geradores:
		// - apos todos os registros; 
		// - apos cada registro;
		List<String> listaIdRegistros = new ArrayList<String>();
		listaIdRegistros.add("E110");
		listaIdRegistros.add("E210");
		//pedindo para gerar apos todos os registros
		dispararGeradorPorTipo(fabricaObjetos, listaIdRegistros, EnumTipoGerador.GERADOR_APOS_LEITURA_DE_TODOS_REGISTROS, true);
		//pedindo para gerar apos cada registro
		dispararGeradorPorTipo(fabricaObjetos, listaIdRegistros, EnumTipoGerador.GERADOR_APOS_LEITURA_REGISTRO, true);
		
		// A fresh list keeps E110 and E210 out of the E300 calls. E310 is appended only after the
		// missing-record pass, so its missing-record generators are never run here.
		listaIdRegistros = new ArrayList<String>();
		listaIdRegistros.add("E300");
		dispararGeradorPorTipo(fabricaObjetos, listaIdRegistros, EnumTipoGerador.GERADOR_REGISTROS_FALTANTES, true);
		
		// em seguida, para 'E300' e 'E310', dispara os geradores que não são de registros faltantes
		listaIdRegistros.add("E310");
		dispararGeradorPorTipo(fabricaObjetos, listaIdRegistros, EnumTipoGerador.GERADOR_REGISTROS_FALTANTES, false);
	}
	
	
	/**
	 * With executar true, only generators whose type equals tipo run; with false, every generator
	 * of any other type runs.
	 */
	private void dispararGeradorPorTipo(FabricaObjetosVep fabricaObjetos, List<String> listaIdRegistros, EnumTipoGerador tipo, Boolean executar) throws ExcecaoGeradorRegistro {
		for (String idReg : listaIdRegistros ){
			MetadadosRegistro metadadosRegistro = descritorEscrituracao.getMetadadosRegistro(idReg);
			// A register id without metadata ends the whole call, so later ids in the list are
			// skipped as well: with [E300, E310], missing metadata for E300 means no E310
			// generator runs.
			if (metadadosRegistro == null) return;
		
			List<MetadadosGeradorRegistro> geradores = metadadosRegistro.getMetadadosGeradorRegistros();
		
			for (MetadadosGeradorRegistro metadadosGeradorRegistro : geradores) {
				if (executar && metadadosGeradorRegistro.getTipo() == tipo || !executar && metadadosGeradorRegistro.getTipo() != tipo)
					invocarGerador(fabricaObjetos, metadadosRegistro, metadadosGeradorRegistro);
			}
		}
	}
	
	private void invocarGerador(FabricaObjetosVep fabricaObjetos, MetadadosRegistro metadadosRegistro, MetadadosGeradorRegistro metadadosGeradorRegistro) throws ExcecaoGeradorRegistro {
		// The instanceof chain uses the first interface that matches, so a generator implementing
		// several is called only through the earliest one, and an instance matching none is
		// ignored.
		Object instanciaGerador = fabricaObjetos.getInstancia(metadadosGeradorRegistro);
		// Any ExcecaoAcessoPersistencia raised inside this block is rethrown as
		// ExcecaoGeradorRegistro carrying only its message.
		try {
			if (instanciaGerador instanceof IGeradorAoTerminarLeituraDeTodosRegistros){
				IGeradorAoTerminarLeituraDeTodosRegistros gerador = (IGeradorAoTerminarLeituraDeTodosRegistros) instanciaGerador;
				gerador.gerarRegistro(metadadosRegistro);
		
			} else if (instanciaGerador instanceof IGeradorAoLerRegistro){                                                                                       
			
				IGeradorAoLerRegistro gerador = (IGeradorAoLerRegistro) instanciaGerador;
				// After-each generators get one call per stored record of this register, in the
				// order the iterator yields them.
				IIteradorRegistro registros =this.persistencia.getRegistroDAO().selecionarTodos(metadadosRegistro);
			
				for (Registro registro : registros) {
					gerador.gerarRegistro(registro);
				}
			}else if (instanciaGerador instanceof IGeradorRegistrosFaltantes) {
				IGeradorRegistrosFaltantes gerador = (IGeradorRegistrosFaltantes) instanciaGerador;
				gerador.gerarRegistro(metadadosRegistro);
			}
		} catch (ExcecaoAcessoPersistencia e) {
			// transformar essa exeção pra interface do geradorRegistro para não vazar 
			// exceção de pesistência 
			throw new ExcecaoGeradorRegistro(e.getMessage());
		}
	}
}

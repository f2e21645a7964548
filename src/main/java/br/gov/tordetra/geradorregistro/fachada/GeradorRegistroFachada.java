package br.gov.tordetra.geradorregistro.fachada;

import br.gov.tordetra.geradorregistro.controles.impl.CtrlGeracaoRegAnalitico;
import br.gov.tordetra.geradorregistro.controles.impl.CtrlGeracaoRegApuracao;
import br.gov.tordetra.geradorregistro.controles.intf.ICtrlGeracaoRegistroAnalitico;
import br.gov.tordetra.geradorregistro.controles.intf.ICtrlGeracaoRegistroApuracao;
import br.gov.tordetra.geradorregistro.excecao.ExcecaoGeradorRegistro;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;
import br.gov.tordetra.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.tordetra.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.tordetra.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Classe fachada para geração de qualquer tipo de registro.
 * 
 */
public class GeradorRegistroFachada {

	/**
	 * Método que realiza a geração dos registros analíticos da EFD Contribuições 
	 * a partir dos XMLs confirmados.
	 * 
	 * @param fabricaObjetos
	 * @throws ExcecaoGeradorRegistro
	 * @throws ExcecaoAcessoPersistencia
	 */
	public static void geraTodosRegistrosAnaliticos(FabricaObjetosVep fabricaObjetos)
			throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia {
		// The controller is looked up by its concrete class but used through the interface. If the
		// factory returns an object that does not implement it, the cast throws
		// ClassCastException. A null factory throws NullPointerException here.
		ICtrlGeracaoRegistroAnalitico geracaoTipoRegistro = (ICtrlGeracaoRegistroAnalitico) fabricaObjetos.getInstancia(CtrlGeracaoRegAnalitico.class);
		geracaoTipoRegistro.geraTodosRegistros();
	}

	/**
	 * Método que realiza a geração dos registros analíticos da EFD Contribuições 
	 * a partir de um XML confirmado.
	 * 
	 * @param registroSelecionado
	 * @param fabricaObjetos
	 * @throws ExcecaoGeradorRegistro
	 * @throws ExcecaoAcessoPersistencia
	 */
	public static void geraUnicoRegistroAnalitico(Registro registroSelecionado, FabricaObjetosVep fabricaObjetos)
			throws ExcecaoGeradorRegistro, ExcecaoAcessoPersistencia {
		// Same lookup as for all records. registroSelecionado is passed on unchecked, so the
		// controller decides how a null is handled.
		ICtrlGeracaoRegistroAnalitico geracaoTipoRegistro = (ICtrlGeracaoRegistroAnalitico) fabricaObjetos.getInstancia(CtrlGeracaoRegAnalitico.class);
		geracaoTipoRegistro.geraUnicoRegistro(registroSelecionado);
	}

	/**
	 * Método que realiza a geração de todos os registros de apuração da EFD Contribuições
	 * a partir dos XMLs confirmados.
	 * 
	 * @param fabricaObjetos
	 * @throws ExcecaoGeradorRegistro
	 * @throws ExcecaoAcessoPersistencia
	 * @throws ExcecaoLeituraTabelaExterna 
	 */
	public static void geraTodosRegistrosApuracao(FabricaObjetosVep fabricaObjetos) throws ExcecaoGeradorRegistro,
			ExcecaoAcessoPersistencia, ExcecaoLeituraTabelaExterna {
		// Unlike the analytic controller, the apuração controller is given the factory again as an
		// argument on each call.
		ICtrlGeracaoRegistroApuracao geracaoTipoRegistro = (ICtrlGeracaoRegistroApuracao) fabricaObjetos.getInstancia(CtrlGeracaoRegApuracao.class);
		geracaoTipoRegistro.geraTodosRegistros(fabricaObjetos);
	}

	/**
	 * Método que realiza a geração dos registros de apuração da EFD 
	 * Contribuições a partir dos XMLs confirmados.
	 * 
	 * @param fabricaObjetos
	 * @throws ExcecaoGeradorRegistro
	 */
	public static void geraRegistrosApuracao(final FabricaObjetosVep fabricaObjetos)
			throws ExcecaoGeradorRegistro {
		// This path declares only ExcecaoGeradorRegistro, so gerarRegistros cannot surface
		// persistence or external-table checked exceptions.
		ICtrlGeracaoRegistroApuracao geracaoTipoRegistro = (ICtrlGeracaoRegistroApuracao) fabricaObjetos.getInstancia(CtrlGeracaoRegApuracao.class);
		geracaoTipoRegistro.gerarRegistros(fabricaObjetos);
	}

}

/* Substituto (stand-in) do programa hospedeiro: mensagens que o programa mostra ao usuário. */
package br.gov.tordetra.sped.fiscalpva.dominio.mensagem;

public enum MensagensSistema {
	MSG_ERRO_GERAR_REG_ANALITICO("Erro ao gerar os registros analíticos."),
	MSG_ERRO_GERAR_REG_APURACAO("Erro ao gerar os registros de apuração."),
	MSG_ITENS_NAO_ENCONTRADO("Não foram encontrados registros de itens para o documento selecionado."),
	MSG_REGISTRO_ANALITICO_NAO_CALCULADO_NFE_EMISSAO_PROPRIA("Os registros analíticos de NF-e de emissão própria (IND_EMIT 0 e COD_MOD 55)"
			+ " não são calculados a partir dos itens: seus valores são os do documento fiscal.");

	private final String mensagem;

	MensagensSistema(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getMensagem() {
		return mensagem;
	}
}

/*
 * Names two kinds of register generation, each tagged with a lowercase label, "analitico" or
 * "apuracao", that getDescricao returns.
 */
package br.gov.tordetra.geradorregistro.constantes;

public enum EnumTipoGeracaoRegistro {
    GERACAO_REGISTRO_ANALITICO("analitico"),
    GERACAO_REGISTRO_APURACAO("apuracao");
    
    private String descricao;
    
    EnumTipoGeracaoRegistro(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
}

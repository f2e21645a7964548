/*
 * Lists the analytic register codes; getDescricao returns each code string, which always equals
 * the constant's name.
 */
package br.gov.tordetra.geradorregistro.constantes;

public enum EnumRegistroAnalitico {
    C190("C190"),
    C590("C590"),
    C690("C690"),
    D590("D590"),
    D690("D690");
    
    private String descricao;
    
    EnumRegistroAnalitico(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
}

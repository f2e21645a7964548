/*
 * Maps the two apuracao register codes to constants, and maps text back to a constant through a
 * case-insensitive lookup.
 */
package br.gov.tordetra.geradorregistro.constantes;

public enum EnumRegistroApuracao {
    E110("E110"),
    E210("E210");
    
    private String descricao;
    
    EnumRegistroApuracao(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
    
    /**
     * Scans values() in declaration order and returns the first code that matches ignoring case,
     * so "e210" gives E210. Unknown or null text returns null rather than throwing.
     */
    public static EnumRegistroApuracao obtemRegistroCorrespondente(String denominacao) {
        EnumRegistroApuracao registro = null;
        EnumRegistroApuracao[] listaRegistros = EnumRegistroApuracao.values();
        
        for(EnumRegistroApuracao enumRegistro : listaRegistros) {
            if(enumRegistro.getDescricao().equalsIgnoreCase(denominacao)) {
                registro = enumRegistro;
                break;
            }
        }
        
        return registro;
    }
}

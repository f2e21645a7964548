/*
 * Lists the item register codes and resolves a code string back to its constant.
 */
package br.gov.tordetra.geradorregistro.constantes;

public enum EnumRegistroItem {
    C170("C170"),
    C510("C510"),
    C610("C610"),
    D510("D510"),
    D610("D610");
    
    private String descricao;
    
    EnumRegistroItem(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
    
    /**
     * Does a linear, case-insensitive scan over the five constants. "c170" returns C170, while
     * null or an unmatched code such as "C190" returns null, because equalsIgnoreCase(null) is
     * false.
     */
    public static EnumRegistroItem obtemRegistroItemCorrespondente(String denominacao) {
        EnumRegistroItem registroItem = null;
        EnumRegistroItem[] listaRegistrosItens = EnumRegistroItem.values();
        
        for(EnumRegistroItem enumRegistroItem : listaRegistrosItens) {
            if(enumRegistroItem.getDescricao().equalsIgnoreCase(denominacao)) {
                registroItem = enumRegistroItem;
                break;
            }
        }
        
        return registroItem;
    }
}

/*
 * Lists the parent register codes with their code strings, plus a reverse lookup from text.
 */
package br.gov.tordetra.geradorregistro.constantes;

public enum EnumRegistroPai {
    C100("C100"),
    C500("C500"),
    C600("C600"),
    D500("D500"),
    D600("D600");

    private String descricao;

    EnumRegistroPai(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns the first constant whose code equals the text ignoring case, so "d500" gives D500.
     * When nothing matches, including for null input, it returns the null initial value.
     */
    public static EnumRegistroPai obtemRegistroCorrespondente(String denominacao) {
        EnumRegistroPai registro = null;
        EnumRegistroPai[] listaRegistros = EnumRegistroPai.values();

        for (EnumRegistroPai enumRegistro : listaRegistros) {
            if (enumRegistro.getDescricao().equalsIgnoreCase(denominacao)) {
                registro = enumRegistro;
                break;
            }
        }

        return registro;
    }
}

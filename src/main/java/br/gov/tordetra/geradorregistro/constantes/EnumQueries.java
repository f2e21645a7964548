/*
 * Names the database queries the generator can run and, for calculation entries that fill a single
 * output field, the column name that result goes to. The two static builders return the
 * field-calculation constants for the E110 register, and for E210 according to a version string,
 * as an ordered list. A caller can walk that list and read getNomeCampo for each entry to know
 * where the result belongs.
 */
package br.gov.tordetra.geradorregistro.constantes;

import java.util.ArrayList;
import java.util.List;

public enum EnumQueries {
    SELECIONAR_REGISTRO_ITENS_EXISTENTES,
    SELECIONAR_REGISTRO_ITEM,
    SELECIONAR_MAXIMO_ID_REGISTRO_ANALITICO,
    SELECIONAR_REGISTROS_ITENS_NFE_EMISSAO_PROPRIA,
    SELECIONAR_TODOS_REGISTROS_ANALITICOS_EXISTENTES_NO_REGISTRO_ITEM,
    SELECIONAR_UNICO_REGISTRO_ANALITICO_EXISTENTE_NO_REGISTRO_ITEM_IDPAI,
    CALCULA_UNICO_REGISTRO_ANALITICO_NO_REGISTRO_ITEM_IDPAI,
    CALCULA_UNICO_REGISTRO_ANALITICO_NO_REGISTRO_ITEM_C170_IDPAI,
    CALCULA_TODOS_REGISTROS_ANALITICOS_NO_REGISTRO_ITEM,
    CALCULA_TODOS_REGISTROS_ANALITICOS_NO_REGISTRO_ITEM_C170,
    SELECIONAR_TODOS_REGISTROS_EXISTENTES,
    /**
     * Constants declared with an argument carry the name of the field their result fills. The
     * others use the no-argument constructor and leave nomeCampo null.
     */
    CALCULA_VL_TOT_DEBITOS_E110("VL_TOT_DEBITOS"),
    CALCULA_VL_AJ_DEBITOS_E110("VL_AJ_DEBITOS"),
    CALCULA_VL_TOT_AJ_DEBITOS_E110("VL_TOT_AJ_DEBITOS"),
    CALCULA_VL_ESTORNOS_CRED_E110("VL_ESTORNOS_CRED"),
    CALCULA_VL_TOT_CREDITOS_E110("VL_TOT_CREDITOS"),
    CALCULA_VL_AJ_CREDITOS_E110("VL_AJ_CREDITOS"),
    CALCULA_VL_TOT_AJ_CREDITOS_E110("VL_TOT_AJ_CREDITOS"),
    CALCULA_VL_ESTORNOS_DEB_E110("VL_ESTORNOS_DEB"),
    CALCULA_VL_TOT_DED_E110("VL_TOT_DED"),
    CALCULA_DEB_ESP_E110("DEB_ESP"),
    REGRA_SLD_DEVEDOR_E110,
    REGRA_SLD_CREDOR_E110,
    REGRA_ICMS_RECOLHER,
    CALCULA_VL_OUT_DEB_ST_E210("VL_OUT_DEB_ST"),
    CALCULA_DEB_ESP_ST_E210("DEB_ESP_ST"),
    REGRA_SLD_DEVEDOR_ST_E210,
    REGRA_ICMS_ST_RECOLHER,
    REGRA_SLD_CREDOR_ST_E210,
    SELECIONAR_OBRIGATORIO_E200_2001,
    /**
     * The 2001 and 3001 variants share field names: both VL_DEVOL_ST constants yield
     * "VL_DEVOL_ST", so the field name alone does not show which version's query produced a value.
     */
    CALCULA_VL_DEVOL_ST_E210_2001("VL_DEVOL_ST"),
    CALCULA_RESSARC_ST_E210_2001("VL_RESSARC_ST"),
    CALCULA_VL_OUT_CRED_ST_E210_2001("VL_OUT_CRED_ST"),
    CALCULA_VL_AJ_CREDITOS_ST_E210_2001("VL_AJ_CREDITOS_ST"),
    CALCULA_VL_RETENCAO_ST_E210_2001("VL_RETENCAO_ST"),
    CALCULA_VL_AJ_DEBITOS_ST_E210_2001("VL_AJ_DEBITOS_ST"),
    CALCULA_DEDUCOES_ST_2001("VL_DEDUCOES_ST"),
    SELECIONAR_OBRIGATORIO_E200_3001,
    CALCULA_VL_DEVOL_ST_E210_3001("VL_DEVOL_ST"),
    CALCULA_RESSARC_ST_E210_3001("VL_RESSARC_ST"),
    CALCULA_VL_OUT_CRED_ST_E210_3001("VL_OUT_CRED_ST"),
    CALCULA_VL_AJ_CREDITOS_ST_E210_3001("VL_AJ_CREDITOS_ST"),
    CALCULA_VL_RETENCAO_ST_E210_3001("VL_RETENCAO_ST"),
    CALCULA_VL_AJ_DEBITOS_ST_E210_3001("VL_AJ_DEBITOS_ST"),
    CALCULA_DEDUCOES_ST_3001("VL_DEDUCOES_ST");

    /**
     * Stays null for selection and rule constants such as SELECIONAR_REGISTRO_ITEM or
     * REGRA_ICMS_RECOLHER.
     */
    private String nomeCampo;

    EnumQueries() {
    }

    EnumQueries(String nomeCampo){
        this.nomeCampo = nomeCampo;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    /**
     * Builds a new list on every call, so a caller may modify it freely. The ten E110 calculation
     * constants are returned in the fixed order they are added.
     */
    public static List<EnumQueries> obtemListaConsultasRegApuracaoE110(){
        List<EnumQueries> listaEnumConsultas = new ArrayList<>();

        listaEnumConsultas.add(CALCULA_VL_TOT_DEBITOS_E110);
        listaEnumConsultas.add(CALCULA_VL_AJ_DEBITOS_E110);
        listaEnumConsultas.add(CALCULA_VL_TOT_AJ_DEBITOS_E110);
        listaEnumConsultas.add(CALCULA_VL_ESTORNOS_CRED_E110);
        listaEnumConsultas.add(CALCULA_VL_TOT_CREDITOS_E110);
        listaEnumConsultas.add(CALCULA_VL_AJ_CREDITOS_E110);
        listaEnumConsultas.add(CALCULA_VL_TOT_AJ_CREDITOS_E110);
        listaEnumConsultas.add(CALCULA_VL_ESTORNOS_DEB_E110);
        listaEnumConsultas.add(CALCULA_VL_TOT_DED_E110);
        listaEnumConsultas.add(CALCULA_DEB_ESP_E110);

        return listaEnumConsultas;
    }

    /**
     * Picks the E210 set by an exact, case-sensitive match on versao. "2001" or "3001" each give
     * nine constants, any other string gives an empty list, and a null versao throws
     * NullPointerException at the first equals.
     */
    public static List<EnumQueries> obtemListaConsultasRegApuracaoE210(String versao){
        List<EnumQueries> listaEnumConsultas = new ArrayList<>();

        if (versao.equals("2001")){
            listaEnumConsultas.add(CALCULA_VL_DEVOL_ST_E210_2001);
            listaEnumConsultas.add(CALCULA_RESSARC_ST_E210_2001);
            listaEnumConsultas.add(CALCULA_VL_OUT_CRED_ST_E210_2001);
            listaEnumConsultas.add(CALCULA_VL_AJ_CREDITOS_ST_E210_2001);
            listaEnumConsultas.add(CALCULA_VL_RETENCAO_ST_E210_2001);
            // These two field calculations have no version variant and sit at the same sixth and
            // seventh positions in both branches.
            listaEnumConsultas.add(CALCULA_VL_OUT_DEB_ST_E210);
            listaEnumConsultas.add(CALCULA_DEB_ESP_ST_E210);
            listaEnumConsultas.add(CALCULA_VL_AJ_DEBITOS_ST_E210_2001);
            listaEnumConsultas.add(CALCULA_DEDUCOES_ST_2001);
        } else if(versao.equals("3001")){
            listaEnumConsultas.add(CALCULA_VL_DEVOL_ST_E210_3001);
            listaEnumConsultas.add(CALCULA_RESSARC_ST_E210_3001);
            listaEnumConsultas.add(CALCULA_VL_OUT_CRED_ST_E210_3001);
            listaEnumConsultas.add(CALCULA_VL_AJ_CREDITOS_ST_E210_3001);
            listaEnumConsultas.add(CALCULA_VL_RETENCAO_ST_E210_3001);
            listaEnumConsultas.add(CALCULA_VL_OUT_DEB_ST_E210);
            listaEnumConsultas.add(CALCULA_DEB_ESP_ST_E210);
            listaEnumConsultas.add(CALCULA_VL_AJ_DEBITOS_ST_E210_3001);
            listaEnumConsultas.add(CALCULA_DEDUCOES_ST_3001);
        }

        return listaEnumConsultas;
    }
}

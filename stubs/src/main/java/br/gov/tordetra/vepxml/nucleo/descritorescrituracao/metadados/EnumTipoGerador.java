/* Substituto (stand-in) do programa hospedeiro: momentos em que um gerador declarado no leiaute roda. */
package br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados;

public enum EnumTipoGerador {
	GERADOR_APOS_LEITURA_DE_TODOS_REGISTROS,
	GERADOR_APOS_LEITURA_REGISTRO,
	GERADOR_REGISTROS_FALTANTES
}

/*
 * Maps among three record enumerations: document (parent) records, their item records and their
 * analytical records. getRegistroDocumento and getRegistroItem are inverses over five pairs:
 * C100/C170, C600/C610, C500/C510, D500/D510 and D600/D610. getRegistroAnalitico maps each of
 * those five item types to its analytical record, so a parent reaches its analytical record
 * through getRegistroItem and then getRegistroAnalitico.
 */
package br.gov.tordetra.geradorregistro.mapeamento;

import br.gov.tordetra.geradorregistro.constantes.EnumRegistroAnalitico;
import br.gov.tordetra.geradorregistro.constantes.EnumRegistroItem;
import br.gov.tordetra.geradorregistro.constantes.EnumRegistroPai;

/**
 * Classe utilitária para mapeamento entre dois tipos de enumeradores.
 * 
 */
public class Util {

	/**
	 * Returns null for any item type outside the five mapped ones, and a null argument throws
	 * NullPointerException from the switch.
	 */
	public static EnumRegistroPai getRegistroDocumento(EnumRegistroItem registro) {
		EnumRegistroPai registroDocumento = null;
		switch (registro) {
		case C170:
			registroDocumento = EnumRegistroPai.C100;
			break;
		case C610:
			registroDocumento = EnumRegistroPai.C600;
			break;
		case C510:
			registroDocumento = EnumRegistroPai.C500;
			break;
		case D510:
			registroDocumento = EnumRegistroPai.D500;
			break;
		case D610:
			registroDocumento = EnumRegistroPai.D600;
			break;
		default:
			break;
		}
		return registroDocumento;
	}

	public static EnumRegistroItem getRegistroItem(EnumRegistroPai registro) {
		EnumRegistroItem registroItem = null;
		switch (registro) {
		case C100:
			registroItem = EnumRegistroItem.C170;
			break;
		case C600:
			registroItem = EnumRegistroItem.C610;
			break;
		case C500:
			registroItem = EnumRegistroItem.C510;
			break;
		case D500:
			registroItem = EnumRegistroItem.D510;
			break;
		case D600:
			registroItem = EnumRegistroItem.D610;
			break;
		default:
			break;
		}
		return registroItem;
	}

	/**
	 * Example: C170 yields C190, and other items yield null. A null argument throws
	 * NullPointerException, so check a null from getRegistroItem before chaining into this method.
	 */
	public static EnumRegistroAnalitico getRegistroAnalitico(EnumRegistroItem registroItem) {
		EnumRegistroAnalitico registroAnalitico = null;
		switch (registroItem) {
		case C170:
			registroAnalitico = EnumRegistroAnalitico.C190;
			break;
		case C610:
			registroAnalitico = EnumRegistroAnalitico.C690;
			break;
		case C510:
			registroAnalitico = EnumRegistroAnalitico.C590;
			break;
		case D510:
			registroAnalitico = EnumRegistroAnalitico.D590;
			break;
		case D610:
			registroAnalitico = EnumRegistroAnalitico.D690;
			break;
		default:
			break;
		}
		return registroAnalitico;
	}

}

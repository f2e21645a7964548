/*
 * Computes the substitution-tax (ST) fields of each record in a list: the debtor balance, the ST
 * ICMS to pay and the creditor balance carried forward. The two balance methods pair the ids from
 * getMetadadosRegistro().getCampos() with the record's getCampos() by position. They add one group
 * of amounts and subtract the other, clamp the result at zero, round it to two decimals and write
 * it back into the same record. calcula_ICMS_ST_RECOLHER_E210 reads fields by name and builds on
 * VL_SLD_DEV_ANT_ST, which calcula_SLD_DEVEDOR_E210 writes, so that call must come first for the
 * result to reflect the computed balance.
 */
package br.gov.tordetra.geradorregistro.controles.impl.regras;

import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class Regras_E210 {

	// E210

	// Utilizado se (VL_RETENCAO_ST + VL_OUT_DEB_ST + VL_AJ_DEBITOS_ST) for
	// maior do que
	// (VL_SLD_CRED_ANT_ST + VL_DEVOL_ST + VL_RESSARC_ST + VL_OUT_CRED_ST+
	// VL_AJ_CREDITOS_ST)
	public static List<Registro> calcula_SLD_DEVEDOR_E210(
			List<Registro> registrosApuracaoCalculados) {
		for (int i = 0; i < registrosApuracaoCalculados.size(); i++) {
			Double sld_devedor_st_e210 = 0D;
			// The ids come from getMetadadosRegistro().getCampos() and the values from
			// getCampos(); both lists must line up index by index.
			for (int j = 0; j < registrosApuracaoCalculados.get(i)
					.getMetadadosRegistro().getCampos().size(); j++) {
				// These three ids are the debit side of the ST balance and add to it.
				if (registrosApuracaoCalculados.get(i).getMetadadosRegistro()
						.getCampos().get(j).getId()
						.equalsIgnoreCase("VL_RETENCAO_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_OUT_DEB_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_AJ_DEBITOS_ST")) {
					// A null or empty value is skipped as zero; a comma decimal such as "12,50" is
					// read as 12.50.
					if (registrosApuracaoCalculados.get(i).getCampos().get(j)
							.getValor() != null
							&& !registrosApuracaoCalculados.get(i).getCampos()
									.get(j).getValor().equals("")) {
						sld_devedor_st_e210 += Double.parseDouble(registrosApuracaoCalculados
								.get(i).getCampos().get(j).getValor()
								.replace(',', '.'));
					}
				} else if (registrosApuracaoCalculados.get(i)
						.getMetadadosRegistro().getCampos().get(j).getId()
						.equalsIgnoreCase("VL_SLD_CRED_ANT_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_DEVOL_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_RESSARC_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_OUT_CRED_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_AJ_CREDITOS_ST")) {
					// These five ids are the credit side and are subtracted.
					if (registrosApuracaoCalculados.get(i).getCampos().get(j)
							.getValor() != null
							&& !registrosApuracaoCalculados.get(i).getCampos()
									.get(j).getValor().equals("")) {
						sld_devedor_st_e210 -= Double.parseDouble(registrosApuracaoCalculados
								.get(i).getCampos().get(j).getValor()
								.replace(',', '.'));
					}
				}
			}

			// Credits above debits, for example 90 against 60, would give -30, which is stored as
			// 0.
			if (sld_devedor_st_e210 < 0) {
				sld_devedor_st_e210 = 0D;
			}

			// The default-locale output may use a decimal comma, so the comma is turned back into
			// a dot before parsing.
			DecimalFormat df = new DecimalFormat("0.00");
			sld_devedor_st_e210 = Double.parseDouble(df.format(sld_devedor_st_e210)
					.replace(',', '.'));

			// The result is stored in VL_SLD_DEV_ANT_ST, the field that
			// calcula_ICMS_ST_RECOLHER_E210 later reads.
			registrosApuracaoCalculados.get(i)
					.getCampo("VL_SLD_DEV_ANT_ST")
					.setValor(BigDecimal.valueOf(sld_devedor_st_e210).toPlainString());
		}

		return registrosApuracaoCalculados;
	}

	// VL_SLD_DEV_ANT_ST - VL_DEDUCOES_ST
	public static List<Registro> calcula_ICMS_ST_RECOLHER_E210(
			List<Registro> registrosApuracaoCalculados) {

		for (int i = 0; i < registrosApuracaoCalculados.size(); i++) {
			Double vl_icms_recol_st_e210 = 0D;
			// This method looks fields up by name; when VL_SLD_DEV_ANT_ST is null or empty, the
			// start value stays 0.
			if (registrosApuracaoCalculados.get(i)
					.getCampo("VL_SLD_DEV_ANT_ST").getValor() != null
					&& !registrosApuracaoCalculados.get(i)
							.getCampo("VL_SLD_DEV_ANT_ST").getValor()
							.equals("")) {
				vl_icms_recol_st_e210 = Double.parseDouble(registrosApuracaoCalculados
						.get(i).getCampo("VL_SLD_DEV_ANT_ST").getValor()
						.replace(',', '.'));
			}
			// A null or empty VL_DEDUCOES_ST leaves the balance unchanged.
			if (registrosApuracaoCalculados.get(i).getCampo("VL_DEDUCOES_ST")
					.getValor() != null
					&& !registrosApuracaoCalculados.get(i)
							.getCampo("VL_DEDUCOES_ST").getValor().equals("")) {
				vl_icms_recol_st_e210 -= Double.parseDouble(registrosApuracaoCalculados
						.get(i).getCampo("VL_DEDUCOES_ST").getValor()
						.replace(',', '.'));
			}

			// Unlike the balance methods, this one has no zero floor: 30 minus deductions of 50.5
			// gives -20.5, which is stored as "-20.5".
			DecimalFormat df = new DecimalFormat("0.00");
			vl_icms_recol_st_e210 = Double.parseDouble(df.format(
					vl_icms_recol_st_e210).replace(',', '.'));

			// The result goes to VL_ICMS_RECOL_ST of the same record.
			registrosApuracaoCalculados.get(i).getCampo("VL_ICMS_RECOL_ST")
					.setValor(BigDecimal.valueOf(vl_icms_recol_st_e210).toPlainString());
		}

		return registrosApuracaoCalculados;
	}

	// Utilizado se (VL_SLD_CRED_ANT_ST + VL_DEVOL_ST + VL_RESSARC_ST +
	// VL_OUT_CRED_ST + VL_AJ_CREDITOS_ST)
	// maior que (VL_RETENCAO_ST + VL_OUT_DEB_ST + VL_AJ_DEBITOS_ST).
	public static List<Registro> calcula_SLD_CREDOR_ST_E210(
			List<Registro> registrosApuracaoCalculados) {
		for (int i = 0; i < registrosApuracaoCalculados.size(); i++) {
			// This mirrors calcula_SLD_DEVEDOR_E210 with the sides swapped.
			Double sld_credor_st_e210 = 0D;
			for (int j = 0; j < registrosApuracaoCalculados.get(i)
					.getMetadadosRegistro().getCampos().size(); j++) {
				// Here the credit-side ids add to the balance.
				if (registrosApuracaoCalculados.get(i).getMetadadosRegistro()
						.getCampos().get(j).getId()
						.equalsIgnoreCase("VL_SLD_CRED_ANT_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_DEVOL_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_RESSARC_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_OUT_CRED_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_AJ_CREDITOS_ST")) {
					if (registrosApuracaoCalculados.get(i).getCampos().get(j)
							.getValor() != null
							&& !registrosApuracaoCalculados.get(i).getCampos()
									.get(j).getValor().equals("")) {
						sld_credor_st_e210 += Double.parseDouble(registrosApuracaoCalculados
								.get(i).getCampos().get(j).getValor()
								.replace(',', '.'));
					}
				} else if (registrosApuracaoCalculados.get(i)
						.getMetadadosRegistro().getCampos().get(j).getId()
						.equalsIgnoreCase("VL_RETENCAO_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_OUT_DEB_ST")
						|| registrosApuracaoCalculados.get(i)
								.getMetadadosRegistro().getCampos().get(j)
								.getId().equalsIgnoreCase("VL_AJ_DEBITOS_ST")) {
					if (registrosApuracaoCalculados.get(i).getCampos().get(j)
							.getValor() != null
							&& !registrosApuracaoCalculados.get(i).getCampos()
									.get(j).getValor().equals("")) {
						sld_credor_st_e210 -= Double.parseDouble(registrosApuracaoCalculados
								.get(i).getCampos().get(j).getValor()
								.replace(',', '.'));
					}
				}
			}

			// Debits above credits, for example 70 against 40, would give -30, which is stored as
			// 0.
			if (sld_credor_st_e210 < 0) {
				sld_credor_st_e210 = 0D;
			}

			DecimalFormat df = new DecimalFormat("0.00");
			sld_credor_st_e210 = Double.parseDouble(df.format(sld_credor_st_e210)
					.replace(',', '.'));

			// The result is written to VL_SLD_CRED_ST_TRANSPORTAR.
			registrosApuracaoCalculados.get(i)
					.getCampo("VL_SLD_CRED_ST_TRANSPORTAR")
					.setValor(BigDecimal.valueOf(sld_credor_st_e210).toPlainString());
		}

		// The same list instance is returned, with the record objects updated in place.
		return registrosApuracaoCalculados;
	}

}

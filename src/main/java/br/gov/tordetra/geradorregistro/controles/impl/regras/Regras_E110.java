/*
 * Computes three derived ICMS fields for each apuração record in a list: the debtor balance, the
 * creditor balance carried forward and the ICMS to pay. Each method walks the field metadata of
 * every record and matches field ids case-insensitively. It pairs each id with the value at the
 * same position in the record's own field list. Matched values are added or subtracted, clamped at
 * zero, rounded to two decimals and written back into the same record as a plain decimal string.
 * calcula_ICMS_RECOLHER reads VL_SLD_APURADO, so it sees the value just computed only if
 * calcula_SLD_DEVEDOR_E110 has already run on the list.
 */
package br.gov.tordetra.geradorregistro.controles.impl.regras;

import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class Regras_E110 {

	// E110

	// Utilizado se VL_TOT_DEBITOS + VL_AJ_DEBITOS + VL_TOT_AJ_DEBITOS +
	// VL_ESTORNOS_CRED for maior do que VL_TOT_CREDITOS + VL_AJ_CREDITOS +
	// VL_TOT_AJ_CREDITOS + VL_ESTORNOS_DEB + VL_SLD_CREDOR_ANT.
	public static List<Registro> calcula_SLD_DEVEDOR_E110(
			List<Registro> registrosApuracaoCalculados) {
		// The records are changed in place, one at a time and independently; an empty list is
		// returned untouched.
		for (int i = 0; i < registrosApuracaoCalculados.size(); i++) {
			// The total restarts at zero for each record, so no amount leaks from one record into
			// the next.
			Double sld_devedor_e110 = 0D;
			// The code assumes the metadata field list and getCampos() have the same order and
			// length; index j reads an id from one and a value from the other.
			for (int j = 0; j < registrosApuracaoCalculados.get(i)
					.getMetadadosRegistro().getMetadadosCampos().size(); j++) {
				// These four ids are the debit side and add to the balance; any id in neither
				// group is ignored.
				if (registrosApuracaoCalculados
						.get(i)
						.getMetadadosRegistro()
						.getMetadadosCampos()
						.get(j)
						.getId()
						.equalsIgnoreCase("VL_TOT_DEBITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_AJ_DEBITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_TOT_AJ_DEBITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_ESTORNOS_CRED")) {
					// A null or empty value counts as zero; any other text that is not a number
					// makes parseDouble throw NumberFormatException and stops the whole run.
					if (registrosApuracaoCalculados.get(i).getCampos().get(j)
							.getValor() != null
							&& !registrosApuracaoCalculados.get(i).getCampos()
									.get(j).getValor().equals("")) {
						// A decimal comma is accepted by turning it into a dot, so "1500,75" adds
						// 1500.75.
						sld_devedor_e110 += Double.parseDouble(registrosApuracaoCalculados
								.get(i).getCampos().get(j).getValor()
								.replace(',', '.'));
					}
				} else if (registrosApuracaoCalculados
						.get(i)
						.getMetadadosRegistro()
						.getMetadadosCampos()
						.get(j)
						.getId()
						.equalsIgnoreCase("VL_TOT_CREDITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_AJ_CREDITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_TOT_AJ_CREDITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_ESTORNOS_DEB")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_SLD_CREDOR_ANT")) {
					// These five ids, including VL_SLD_CREDOR_ANT, are the credit side and are
					// subtracted.
					if (registrosApuracaoCalculados.get(i).getCampos().get(j)
							.getValor() != null
							&& !registrosApuracaoCalculados.get(i).getCampos()
									.get(j).getValor().equals("")) {
						sld_devedor_e110 -= Double.parseDouble(registrosApuracaoCalculados
								.get(i).getCampos().get(j).getValor()
								.replace(',', '.'));
					}
				}
			}

			// Zero is the floor: debits of 100 against credits of 130 give -30, which is stored as
			// 0.
			if (sld_devedor_e110 < 0) {
				sld_devedor_e110 = 0D;
			}

			// DecimalFormat follows the default locale and may print a decimal comma, which is
			// turned back into a dot so parseDouble accepts it; 10/3 gives "3.33", then 3.33.
			DecimalFormat df = new DecimalFormat("0.00");
			sld_devedor_e110 = Double.parseDouble(df.format(sld_devedor_e110).replace(
					',', '.'));

			// BigDecimal.valueOf keeps only the needed decimals, so 5.00 is stored as "5.0", and
			// toPlainString writes 10 million as "10000000", never in exponent form.
			registrosApuracaoCalculados.get(i).getCampo("VL_SLD_APURADO")
					.setValor(BigDecimal.valueOf(sld_devedor_e110).toPlainString());
		}

		// The list returned is the same instance that was passed in, now holding the updated
		// VL_SLD_APURADO values.
		return registrosApuracaoCalculados;
	}

	// Utilizado se VL_TOT_DEBITOS + VL_AJ_DEBITOS + VL_TOT_AJ_DEBITOS +
	// VL_ESTORNOS_CRED for menor do que VL_TOT_CREDITOS + VL_AJ_CREDITOS +
	// VL_TOT_AJ_CREDITOS + VL_ESTORNOS_DEB + VL_SLD_CREDOR_ANT + VL_TOT_DED.
	public static List<Registro> calcula_SLD_CREDOR_E110(
			List<Registro> registrosApuracaoCalculados) {
		for (int i = 0; i < registrosApuracaoCalculados.size(); i++) {
			// This works like the debtor balance with the sides reversed, and VL_TOT_DED counts on
			// the credit side as well.
			Double sld_credor_e110 = 0D;
			for (int j = 0; j < registrosApuracaoCalculados.get(i)
					.getMetadadosRegistro().getMetadadosCampos().size(); j++) {
				// Six credit-side ids, VL_TOT_DED among them, add to the creditor balance.
				if (registrosApuracaoCalculados
						.get(i)
						.getMetadadosRegistro()
						.getMetadadosCampos()
						.get(j)
						.getId()
						.equalsIgnoreCase("VL_TOT_CREDITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_AJ_CREDITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_TOT_AJ_CREDITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_ESTORNOS_DEB")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_SLD_CREDOR_ANT")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_TOT_DED")) {
					if (registrosApuracaoCalculados.get(i).getCampos().get(j)
							.getValor() != null
							&& !registrosApuracaoCalculados.get(i).getCampos()
									.get(j).getValor().equals("")) {
						// Here too "250,40" is read as 250.40; null or empty values are skipped.
						sld_credor_e110 += Double.parseDouble(registrosApuracaoCalculados
								.get(i).getCampos().get(j).getValor()
								.replace(',', '.'));
					}
				} else if (registrosApuracaoCalculados
						.get(i)
						.getMetadadosRegistro()
						.getMetadadosCampos()
						.get(j)
						.getId()
						.equalsIgnoreCase("VL_TOT_DEBITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_AJ_DEBITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_TOT_AJ_DEBITOS")
						|| registrosApuracaoCalculados
								.get(i)
								.getMetadadosRegistro()
								.getMetadadosCampos()
								.get(j)
								.getId()
								.equalsIgnoreCase("VL_ESTORNOS_CRED")) {
					// The debit-side ids reduce the creditor balance.
					if (registrosApuracaoCalculados.get(i).getCampos().get(j)
							.getValor() != null
							&& !registrosApuracaoCalculados.get(i).getCampos()
									.get(j).getValor().equals("")) {
						sld_credor_e110 -= Double.parseDouble(registrosApuracaoCalculados
								.get(i).getCampos().get(j).getValor()
								.replace(',', '.'));
					}
				}
			}

			// When debits win, for example credits of 80 against debits of 120, the -40 is stored
			// as 0.
			if (sld_credor_e110 < 0) {
				sld_credor_e110 = 0D;
			}

			DecimalFormat df = new DecimalFormat("0.00");
			sld_credor_e110 = Double.parseDouble(df.format(sld_credor_e110).replace(
					',', '.'));

			// The result goes to VL_SLD_CREDOR_TRANSPORTAR of the same record.
			registrosApuracaoCalculados.get(i)
					.getCampo("VL_SLD_CREDOR_TRANSPORTAR")
					.setValor(BigDecimal.valueOf(sld_credor_e110).toPlainString());
		}

		return registrosApuracaoCalculados;
	}

	// VL_ICMS_RECOLHER = VL_SLD_APURADO - VL_TOT_DED, nunca negativo
	public static List<Registro> calcula_ICMS_RECOLHER(
			List<Registro> registrosApuracaoCalculados) {

		// VL_SLD_APURADO is read as it stands in the record, so the order of calls decides whether
		// it holds a computed or an original value.
		for (int i = 0; i < registrosApuracaoCalculados.size(); i++) {
			Double icms_recolher_e110 = 0D;
			for (int j = 0; j < registrosApuracaoCalculados.get(i)
					.getMetadadosRegistro().getMetadadosCampos().size(); j++) {
				// Only two ids matter here: VL_SLD_APURADO is added and VL_TOT_DED is subtracted.
				if (registrosApuracaoCalculados.get(i).getMetadadosRegistro()
						.getMetadadosCampos().get(j).getId()
						.equalsIgnoreCase("VL_SLD_APURADO")) {
					if (registrosApuracaoCalculados.get(i).getCampos().get(j)
							.getValor() != null
							&& !registrosApuracaoCalculados.get(i).getCampos()
									.get(j).getValor().equals("")) {
						icms_recolher_e110 += Double.parseDouble(registrosApuracaoCalculados
								.get(i).getCampos().get(j).getValor()
								.replace(',', '.'));
					}
				} else if (registrosApuracaoCalculados.get(i)
						.getMetadadosRegistro().getMetadadosCampos().get(j)
						.getId().equalsIgnoreCase("VL_TOT_DED")) {
					if (registrosApuracaoCalculados.get(i).getCampos().get(j)
							.getValor() != null
							&& !registrosApuracaoCalculados.get(i).getCampos()
									.get(j).getValor().equals("")) {
						icms_recolher_e110 -= Double.parseDouble(registrosApuracaoCalculados
								.get(i).getCampos().get(j).getValor()
								.replace(',', '.'));
					}
				}
			}

			// For example, an apurado balance of 100.25 with deductions of 150 gives -49.75, which
			// is stored as 0.
			if (icms_recolher_e110 < 0) {
				icms_recolher_e110 = 0D;
			}

			DecimalFormat df = new DecimalFormat("0.00");
			icms_recolher_e110 = Double.parseDouble(df.format(icms_recolher_e110)
					.replace(',', '.'));

			// The result is written to VL_ICMS_RECOLHER using the same rounding and plain-string
			// form as the balance methods.
			registrosApuracaoCalculados.get(i).getCampo("VL_ICMS_RECOLHER")
					.setValor(BigDecimal.valueOf(icms_recolher_e110).toPlainString());
		}

		return registrosApuracaoCalculados;
	}

}

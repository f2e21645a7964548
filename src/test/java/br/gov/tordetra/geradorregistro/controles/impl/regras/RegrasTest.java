/*
 * Checks the E110 and E210 balance rules on in-memory records of the 3001 layout, with only the
 * named fields filled. Each rule chain passes a list of records through three static rule methods,
 * and each method returns the list the next one takes. The assertions then read the computed
 * fields back as text. The cases cover a debtor record and a creditor record in one list, a
 * negative amount due that is kept as is, and totals above ten million that must print without an
 * exponent.
 */
package br.gov.tordetra.geradorregistro.controles.impl.regras;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.entidade.Registro;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Saldos e valores a recolher que a apuração calcula a partir dos totais.
 */
class RegrasTest {

	/**
	 * One layout descriptor serves every record built here, and its metadata decides which field
	 * names getCampo can find.
	 */
	private final DescritorEscrituracao descritor = new DescritorEscrituracao("3001");

	/** Um registro do leiaute com os campos dados em pares nome, valor; os demais ficam vazios. */
	private Registro registro(String idRegistro, String... camposValores) {
		// With criarCampos true, every layout field starts as an empty string, so getCampo finds
		// any field of the record and the fields not named stay empty.
		Registro registro = new Registro(1, descritor.getMetadadosRegistro(idRegistro), true);
		// Arguments are read as name, value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException, and a name the layout lacks makes getCampo return null,
		// so setValor throws NullPointerException.
		for (int i = 0; i < camposValores.length; i += 2)
			registro.getCampo(camposValores[i]).setValor(camposValores[i + 1]);
		return registro;
	}

	private List<Registro> calculaE110(Registro... registros) {
		// List.of gives an unmodifiable list, so the records are copied into an ArrayList before
		// any rule receives them.
		List<Registro> lista = new ArrayList<Registro>(List.of(registros));
		// Each rule's result is passed to the next, so the amount to pay is computed last, after
		// the debtor and creditor balances.
		lista = Regras_E110.calcula_SLD_DEVEDOR_E110(lista);
		lista = Regras_E110.calcula_SLD_CREDOR_E110(lista);
		return Regras_E110.calcula_ICMS_RECOLHER(lista);
	}

	private List<Registro> calculaE210(Registro... registros) {
		List<Registro> lista = new ArrayList<Registro>(List.of(registros));
		// For E210 the amount to pay is computed before the creditor balance, the reverse of the
		// E110 chain.
		lista = Regras_E210.calcula_SLD_DEVEDOR_E210(lista);
		lista = Regras_E210.calcula_ICMS_ST_RECOLHER_E210(lista);
		return Regras_E210.calcula_SLD_CREDOR_ST_E210(lista);
	}

	@Test
	void saldosE110SomamDebitosContraCreditosComDeducoesSoNoLadoCredor() {
		// Debits 80 + 10 + 5,50 + 4,50 = 100 against credits 30 + 5 + 5 + 5 + 25 = 70 give a
		// balance of 30. Less the 10 of deductions, that leaves 20 to pay.
		Registro devedor = registro("E110", "VL_TOT_DEBITOS", "80,00", "VL_AJ_DEBITOS", "10", "VL_TOT_AJ_DEBITOS", "5,50",
				"VL_ESTORNOS_CRED", "4,50", "VL_TOT_CREDITOS", "30", "VL_AJ_CREDITOS", "5", "VL_TOT_AJ_CREDITOS", "5",
				"VL_ESTORNOS_DEB", "5", "VL_SLD_CREDOR_ANT", "25", "VL_TOT_DED", "10,00");
		// Credits exceed debits by 20 here. The asserted 70 to carry forward is that 20 plus the
		// 50 of deductions, while the balance and the amount to pay stay at zero.
		Registro credor = registro("E110", "VL_TOT_DEBITOS", "100", "VL_TOT_CREDITOS", "120,00", "VL_TOT_DED", "50");
		calculaE110(devedor, credor);

		// Results come back with a decimal point, as in 30.0, not in the comma form of the input.
		assertEquals("30.0", devedor.getCampo("VL_SLD_APURADO").getValor());
		assertEquals("0.0", devedor.getCampo("VL_SLD_CREDOR_TRANSPORTAR").getValor());
		assertEquals("20.0", devedor.getCampo("VL_ICMS_RECOLHER").getValor());

		assertEquals("0.0", credor.getCampo("VL_SLD_APURADO").getValor());
		assertEquals("70.0", credor.getCampo("VL_SLD_CREDOR_TRANSPORTAR").getValor());
		assertEquals("0.0", credor.getCampo("VL_ICMS_RECOLHER").getValor());
	}

	@Test
	void saldosE210ComIcmsStARecolherSemPisoEmZero() {
		// Debits 60 + 20 + 30 = 110 less credits 10 + 5 + 5 + 5 + 5 = 30 give 80 owed. The 110 of
		// deductions then leave -30 to pay, which is not raised to zero.
		Registro devedor = registro("E210", "VL_RETENCAO_ST", "60", "VL_OUT_DEB_ST", "20", "VL_AJ_DEBITOS_ST", "30",
				"VL_SLD_CRED_ANT_ST", "10", "VL_DEVOL_ST", "5", "VL_RESSARC_ST", "5", "VL_OUT_CRED_ST", "5",
				"VL_AJ_CREDITOS_ST", "5", "VL_DEDUCOES_ST", "110,00");
		// A withholding of 10 against 25,50 returned leaves 15,50 of credit to carry, with nothing
		// owed or to pay.
		Registro credor = registro("E210", "VL_RETENCAO_ST", "10", "VL_DEVOL_ST", "25,50");
		calculaE210(devedor, credor);

		assertEquals("80.0", devedor.getCampo("VL_SLD_DEV_ANT_ST").getValor());
		assertEquals("-30.0", devedor.getCampo("VL_ICMS_RECOL_ST").getValor());
		assertEquals("0.0", devedor.getCampo("VL_SLD_CRED_ST_TRANSPORTAR").getValor());

		assertEquals("0.0", credor.getCampo("VL_SLD_DEV_ANT_ST").getValor());
		assertEquals("0.0", credor.getCampo("VL_ICMS_RECOL_ST").getValor());
		assertEquals("15.5", credor.getCampo("VL_SLD_CRED_ST_TRANSPORTAR").getValor());
	}

	@Test
	void saldosDeDezMilhoesOuMaisSemNotacaoExponencial() {
		// Whole amounts of this size are written with no decimal part, as 12000000, and fractional
		// ones as 12000000.5, never in exponent notation.
		Registro devedor = registro("E110", "VL_TOT_DEBITOS", "12000000,50", "VL_TOT_DED", "0,50");
		Registro credor = registro("E110", "VL_TOT_CREDITOS", "15000000,00");
		calculaE110(devedor, credor);
		Registro devedorSt = registro("E210", "VL_RETENCAO_ST", "20000000,25");
		Registro credorSt = registro("E210", "VL_DEVOL_ST", "30000000");
		calculaE210(devedorSt, credorSt);

		assertEquals("12000000.5", devedor.getCampo("VL_SLD_APURADO").getValor());
		assertEquals("12000000", devedor.getCampo("VL_ICMS_RECOLHER").getValor());
		assertEquals("15000000", credor.getCampo("VL_SLD_CREDOR_TRANSPORTAR").getValor());
		assertEquals("20000000.25", devedorSt.getCampo("VL_SLD_DEV_ANT_ST").getValor());
		assertEquals("20000000.25", devedorSt.getCampo("VL_ICMS_RECOL_ST").getValor());
		assertEquals("30000000", credorSt.getCampo("VL_SLD_CRED_ST_TRANSPORTAR").getValor());
	}
}

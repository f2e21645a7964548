/*
 * Checks the enum mappings between document, item and analytical record against the 3001 layout,
 * along with the name lookups of the record enums and the lists of apuração queries. For each
 * document, the item and the analytical record found through Util must have that document as their
 * parent in the layout, and the item must map back to the document. The query lists must have
 * fixed sizes, and each query must name a field of its E110 or E210 record.
 */
package br.gov.tordetra.geradorregistro.mapeamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.geradorregistro.constantes.EnumQueries;
import br.gov.tordetra.geradorregistro.constantes.EnumRegistroAnalitico;
import br.gov.tordetra.geradorregistro.constantes.EnumRegistroApuracao;
import br.gov.tordetra.geradorregistro.constantes.EnumRegistroItem;
import br.gov.tordetra.geradorregistro.constantes.EnumRegistroPai;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.tordetra.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;

import org.junit.jupiter.api.Test;

/**
 * Correspondências entre documento, item e registro analítico, e as listas de consultas da
 * apuração.
 */
class MapeamentoTest {

	@Test
	void cadaDocumentoTemSeuItemESeuAnaliticoNoLeiaute() {
		DescritorEscrituracao descritor = new DescritorEscrituracao("3001");
		// Every document value is covered, so a document constant without an item, an analytical
		// record or a matching layout parent fails here.
		for (EnumRegistroPai documento : EnumRegistroPai.values()) {
			EnumRegistroItem item = Util.getRegistroItem(documento);
			assertEquals(documento, Util.getRegistroDocumento(item));
			EnumRegistroAnalitico analitico = Util.getRegistroAnalitico(item);
			// The layout parent of the item and of the analytical record must equal the document's
			// description, which serves as its record id.
			assertEquals(documento.getDescricao(), descritor.getMetadadosRegistro(item.getDescricao()).getIdRegistroPai());
			assertEquals(documento.getDescricao(), descritor.getMetadadosRegistro(analitico.getDescricao()).getIdRegistroPai());
		}
		// Spot checks for one C document and one D document, whose item and analytical ids differ.
		assertEquals(EnumRegistroAnalitico.C190, Util.getRegistroAnalitico(EnumRegistroItem.C170));
		assertEquals(EnumRegistroAnalitico.D690, Util.getRegistroAnalitico(EnumRegistroItem.D610));
	}

	@Test
	void registrosSaoAchadosPeloNomeSemDistinguirMaiusculas() {
		// Lookups by name ignore case.
		assertEquals(EnumRegistroItem.C170, EnumRegistroItem.obtemRegistroItemCorrespondente("c170"));
		assertEquals(EnumRegistroPai.D500, EnumRegistroPai.obtemRegistroCorrespondente("d500"));
		assertEquals(EnumRegistroApuracao.E110, EnumRegistroApuracao.obtemRegistroCorrespondente("e110"));
		// A record of another kind, a null name or an id outside the enum gives null rather than
		// an exception.
		assertNull(EnumRegistroItem.obtemRegistroItemCorrespondente("C190"));
		assertNull(EnumRegistroPai.obtemRegistroCorrespondente(null));
		assertNull(EnumRegistroApuracao.obtemRegistroCorrespondente("E300"));
	}

	@Test
	void consultasDaApuracaoPreenchemCamposDoRegistro() {
		DescritorEscrituracao descritor = new DescritorEscrituracao("3001");
		MetadadosRegistro e110 = descritor.getMetadadosRegistro("E110");
		MetadadosRegistro e210 = descritor.getMetadadosRegistro("E210");
		// E110 has 10 queries, and each must name a field of the E110 layout; the query name is
		// the failure message.
		assertEquals(10, EnumQueries.obtemListaConsultasRegApuracaoE110().size());
		for (EnumQueries consulta : EnumQueries.obtemListaConsultasRegApuracaoE110())
			assertTrue(e110.getCampos().stream().anyMatch(campo -> campo.getId().equals(consulta.getNomeCampo())), consulta.name());

		for (String versao : new String[] { "2001", "3001" }) {
			// E210 has 9 queries in both layout versions.
			assertEquals(9, EnumQueries.obtemListaConsultasRegApuracaoE210(versao).size());
			for (EnumQueries consulta : EnumQueries.obtemListaConsultasRegApuracaoE210(versao))
				assertTrue(e210.getCampos().stream().anyMatch(campo -> campo.getId().equals(consulta.getNomeCampo())), consulta.name());
		}
		// The version must match exactly: a trailing space gives an empty list, not the queries of
		// 2001.
		assertTrue(EnumQueries.obtemListaConsultasRegApuracaoE210("2001 ").isEmpty());
	}
}

/*
 * Tests the Nutzung and Bosch panels of package NuBo when a CModAlb drives them instead of the
 * DorroTor dialog. Each panel is built on the event thread from a CModAlb over the fixture viewer
 * and a connection name. ReadNutzung or ReadBosch is then called with a key in the double-slash
 * form, and the table is read once it has its 3 or 11 columns. The connection name decides the
 * result: NB is type 5 and NB1 is type 1 in Fixture.viewer, and on T3 both reads return false.
 */
package NuBo;

import DorroTor.Fixture;

import ModAlb.CModAlb;

import RIS_View.CTableView;
import RIS_View.CViewer;

import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NuBoPanelTest extends Fixture
{
    /**
     * The key as the panels take it, with an empty part between 123 and 45.
     */
    static final String KEY = "9/123//45/6";

    /** Reads Key into a Nutzung or Bosch panel of a CModAlb and returns its rows once they are shown. */
    static List<String> read(CViewer Viewer, String Connect, String Key, boolean Nutzung) throws Exception
    {
        CModAlb Alb = new CModAlb(Viewer, Connect);
        JPanel Panel = edt(() -> Nutzung ? new CNutzPanel(Alb) : new CBoschPanel(Alb));
        // The read must report success before the panel's first CTableView is looked at.
        assertTrue(Nutzung ? ((CNutzPanel) Panel).ReadNutzung(Key) : ((CBoschPanel) Panel).ReadBosch(Key));
        CTableView Table = find(Panel, CTableView.class).get(0);
        until(() -> Table.getColumnCount() == (Nutzung ? 3 : 11));
        return rows(Table);
    }

    @Test
    void thePanelsOfCModAlbReadThroughItsContainerAndNbConnection() throws Exception
    {
        CViewer Viewer = viewer("", null);
        // The same two Nutzung rows of 75 and 25 percent as through the dialog, plus two Bosch
        // rows.
        assertEquals(List.of("750.0|75.0|Acker", "250.0|25.0|Wald"), read(Viewer, "NB", KEY, true));
        assertEquals(2, read(Viewer, "NB", KEY, false).size());
    }

    @Test
    void typeOneReadsTheRisOwnerNoRowsGiveAPlaceholderAndAnErrorReadsNothing() throws Exception
    {
        CViewer Viewer = viewer("", null);
        // Read through type 1, the names carry the RIS prefix.
        assertEquals(List.of("750.0|75.0|RIS Acker", "250.0|25.0|RIS Wald"), read(Viewer, "NB1", KEY, true));
        assertTrue(read(Viewer, "NB1", KEY, false).get(0).startsWith("600.0|60.0|RIS Acker|55|52|Lehm"));

        // A key without data still gives one row, with null area and percent and a not-found text
        // in the name column.
        assertEquals(List.of("null|null|Nutzung nicht gefunden"), read(Viewer, "NB", "9/1//1/1", true));
        assertEquals(List.of("null|null|Bodenschätzung nicht gefunden|null|null|null|null|null|null|null|null"),
                     read(Viewer, "NB", "9/1//1/1", false));

        // Both reads return false on T3, so no table is waited for.
        assertFalse(edt(() -> new CNutzPanel(new CModAlb(Viewer, "T3"))).ReadNutzung(KEY));
        assertFalse(edt(() -> new CBoschPanel(new CModAlb(Viewer, "T3"))).ReadBosch(KEY));
    }

    @Test
    void aParcelWithoutSoilRowsDropsTheHeadingOfTheParcelBefore() throws Exception
    {
        CViewer Viewer = viewer("", null);
        CBoschPanel Panel = edt(() -> new CBoschPanel(new CModAlb(Viewer, "NB")));
        assertTrue(Panel.ReadBosch(KEY));
        assertEquals("Bodenschätzung von Flurstück 9/123//45/6 (1000,0 m²)", heading(Panel));
        // After a parcel that has data, a key without soil rows leaves only the heading's prefix,
        // with the earlier parcel's key and area removed.
        assertTrue(Panel.ReadBosch("9/1//1/1"));
        assertEquals("Bodenschätzung von Flurstück ", heading(Panel));
    }

    @Test
    void aModuleThatIsNeitherDorroTorNorModAlbStillGetsTheWholePanel() throws Exception
    {
        CViewer Viewer = viewer("", null);
        // The anonymous subclass still gets all 3 components of the panel, yet its ReadBosch
        // returns false.
        CBoschPanel Panel = edt(() -> new CBoschPanel(new CModAlb(Viewer, "NB") {}));
        assertEquals(3, Panel.getComponentCount());
        assertFalse(Panel.ReadBosch(KEY));
    }
}

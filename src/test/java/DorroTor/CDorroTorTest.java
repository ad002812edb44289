/*
 * Checks the CDorroTor module as the viewer loads and calls it. The tests cover how it reads
 * mod_dfk.properties from the code base and which defaults it keeps, and how its menu opens the
 * About dialog. They also cover how selectRectangle passes query layers on to the viewer, and
 * where the Stand der DFK value comes from. Each viewer gets a fresh code base directory from
 * Fixture.viewer, so the settings of one test never reach another.
 */
package DorroTor;

import RIS_View.CLayerInfo;
import RIS_View.CViewer;
import RIS_View.ModFeatureInfo;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CDorroTorTest extends Fixture
{
    @Test
    void loadingReadsTheSettingsOfTheCodeBaseOrKeepsTheDefaults() throws Exception
    {
        // Every value differs from its default, so the printed line shows that each one was read;
        // BAU.LOGON in capitals still gives true.
        CViewer Viewer = viewer("", "CODE_ID=ID\nCODE_NAME=BEZ\nSQL_ID=KENN\nDfkConnect=T5\nNB-Connect=NB1\n"
                                    + "BAU.NAME=ots\nBAU.LOGON=TRUE\nBAU.CALL=bau.sh\n");
        // The summary line is printed even though DiagMode is off.
        assertTrue(out().contains("CDorroTor DfkConnect=T5 SqlID=KENN FeatureID=ID FeatureName=BEZ"));
        assertEquals("NB1|ots|true|bau.sh", Viewer.Module.GetNB_Connect() + "|" + Viewer.Module.GetBauName() + "|"
                                            + Viewer.Module.GetBauLogon() + "|" + Viewer.Module.GetBauPrg());

        Out.reset();
        // null writes no mod_dfk.properties at all; the defaults are then StdConnect and NAME,
        // NAME, LAGE, and the NB and Bau getters give empty text and false.
        Viewer = viewer("", null);
        assertTrue(out().contains("CDorroTor DfkConnect=StdConnect SqlID=NAME FeatureID=NAME FeatureName=LAGE"));
        assertEquals("||false|", Viewer.Module.GetNB_Connect() + "|" + Viewer.Module.GetBauName() + "|"
                                 + Viewer.Module.GetBauLogon() + "|" + Viewer.Module.GetBauPrg());

        // BAU.LOGON and BAU.CALL count only beside BAU.NAME
        Viewer = viewer("", "BAU.LOGON=true\nBAU.CALL=bau.sh\n");
        assertFalse(Viewer.Module.GetBauLogon());
        assertEquals("", Viewer.Module.GetBauPrg());
    }

    @Test
    void theMenuOpensTheAboutDialogAndEscapeClosesIt() throws Exception
    {
        CViewer Viewer = viewer("", "");
        // Clicked without waiting, because the About dialog it opens is found afterwards with
        // showing.
        SwingUtilities.invokeLater(Viewer.getJMenuBar().getMenu(0).getItem(0)::doClick);
        CDlgAbout About = showing(CDlgAbout.class);
        JButton Ok = find(About, JButton.class).get(0);
        // Escape is sent as a key press to the dialog's first button, and the dialog must then
        // close by itself.
        edt(() -> { Ok.dispatchEvent(new KeyEvent(Ok, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)); return null; });
        until(() -> !About.isShowing());
    }

    @Test
    void selectRectangleFillsEmptyLayersAndShowsTheViewersError() throws Exception
    {
        // Layer.FLURSTÜCKE tells the viewer which connection reads that layer; CODE_ID and
        // CODE_NAME become the layer's ident and name columns.
        CViewer Viewer = viewer("Layer.FLURSTÜCKE=StdConnect", "CODE_ID=NAME\nCODE_NAME=GEMEINDE\n");
        ModFeatureInfo Info = new ModFeatureInfo();
        CLayerInfo Layer = new CLayerInfo();
        Info.QueryLayers.put("FLURSTÜCKE", Layer);
        // selectRectangle fills the layer's empty SearchIdent and SearchName from the settings,
        // and the viewer then prints one tab-separated line per row of the layer table.
        Viewer.Module.selectRectangle(Info);
        assertEquals("NAME GEMEINDE", Layer.SearchIdent + " " + Layer.SearchName);
        assertTrue(out().contains("FLURSTÜCKE\t9/123/45/6\t162000"));

        // STRASSEN has no Layer. setting, so the viewer returns its error text, which the module
        // shows in a message box; the call runs on its own thread so that answer() can press that
        // box.
        Info.QueryLayers.put("STRASSEN", new CLayerInfo());
        new Thread(() -> Viewer.Module.selectRectangle(Info)).start();
        assertEquals("Für die Ebene 'STRASSEN' ist keine Verbindung eingerichtet.", answer());
    }

    @Test
    void standDerDfkComesFromTheViewerElseTheSettingsElseUnbekannt() throws Exception
    {
        // The viewer's FlstStand, passed in BasisInfo, takes precedence over Stand_DFK from the
        // settings; tab 3 shows it in its second text field.
        CDlgDfk Dlg = open(viewer("FlstStand=01.12.2026", "Stand_DFK=03.2025"), "9/123/45/6");
        general(Dlg);
        edt(() -> { Dlg.TabbedPane.setSelectedIndex(3); return null; });
        assertEquals("01.12.2026", texts(Dlg.NotesPanel).get(1));
        assertEquals("03.2025", viewer("", "Stand_DFK=03.2025").Module.GetStandDfk());
        assertEquals("Unbekannt", viewer("", "").Module.GetStandDfk());
    }
}

/*
 * Drives the parcel detail dialog end to end through the Fixture helpers. Each test builds a
 * CViewer from its own mod_dfk.properties text, opens the dialog for a parcel key with open, and
 * waits with general until the Allgemein fields are filled. It then checks tabs, tables, headings,
 * message boxes or the captured console output. Checks on tables and output first poll with until,
 * because those values appear only some time after the dialog opens. Buttons that open the logon
 * dialog are pressed with clickLater, so the test thread stays free to find that dialog and fill
 * it in.
 */
package DorroTor;

import RIS_View.CTableView;
import RIS_View.CViewer;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Extends Fixture for its helpers, its clearing of the captured output before each test and its
 * disposal of all windows after each test.
 */
class CDlgDfkTest extends Fixture
{
    /**
     * Names StdConnect as the data connection and NB as the Nutzung and Bosch connection;
     * Fixture.viewer opens both, StdConnect with type 2 and NB with type 5.
     */
    static final String STD = "DfkConnect=StdConnect\nNB-Connect=NB\n";
    /**
     * Adds the Bau settings on top of STD: echo as the program, so the argument line comes back as
     * its output, and logon switched on.
     */
    static final String BAU = STD + "BAU.CALL=echo\nBAU.LOGON=true\nBAU.NAME=ots\n";
    /**
     * The first four general fields expected for key 9/123/45/6 and for its three-part form, each
     * ending in '|' so that the rest of the row can be appended.
     */
    static final String PARCEL = "9162000|123|45|6|";

    /**
     * The message shown when a key cannot be read, with Key inserted exactly as it was typed; for
     * example, unread("9/1/1/1") is compared with the text that answer() returns.
     */
    static String unread(String Key)
    {
        return "Die Flurstücks-Nr. " + Key + " (Allgemein)\nkonnte nicht gelesen werden.";
    }

    /** Selects a tab and waits for its table to get the columns that the read gives it. */
    static CTableView tab(CDlgDfk Dlg, int Index, JPanel Panel, int Columns) throws Exception
    {
        // Columns is 3 for the Nutzung tab and 11 for the Bosch tab; the first CTableView in Panel
        // is taken as the tab's table.
        edt(() -> { Dlg.TabbedPane.setSelectedIndex(Index); return null; });
        CTableView Table = find(Panel, CTableView.class).get(0);
        until(() -> Table.getColumnCount() == Columns);
        return Table;
    }

    /** Presses Bau and waits for the logon dialog. */
    static CBauDfkLogon logon(JButton Bau) throws Exception
    {
        // Pressed without waiting, so that this thread is free to find the logon dialog and fill
        // it in.
        clickLater(Bau);
        return showing(CBauDfkLogon.class);
    }

    @Test
    void onShowDetailsShowsTheParcelOrSaysThatItIsMissing() throws Exception
    {
        // The empty first argument adds no viewer settings beyond the generated connections.
        CViewer Viewer = viewer("", STD);
        assertEquals(PARCEL + "Musterstadt|Musterfeld|Hauptstraße 1|1300|1234,500", String.join("|", general(open(Viewer, "9/123/45/6"))));

        // Runs onShowDetails without waiting, so that answer() can press the message box; the
        // task's result, the window that onShowDetails returned, must then be null, and get fails
        // the test after ten seconds.
        FutureTask<Window> Shown = new FutureTask<Window>(() -> Viewer.Module.onShowDetails(info("")));
        SwingUtilities.invokeLater(Shown);
        assertEquals("Der Sachdatensatz zu diesem Flurstück ist nicht auffindbar.", answer());
        assertNull(Shown.get(10, TimeUnit.SECONDS));
    }

    @Test
    void theNutzungTabListsTheSharesAndCopiesThem() throws Exception
    {
        CDlgDfk Dlg = open(viewer("", STD), "9/123/45/6");
        general(Dlg);
        // Index 1 is the Nutzung tab, with area, percent and name in each row; 750 and 250 are 75
        // and 25 percent of the 1000 m² shown in the heading.
        CTableView Table = tab(Dlg, 1, Dlg.NutzPanel, 3);
        assertEquals(List.of("750.0|75.0|Acker", "250.0|25.0|Wald"), rows(Table));
        // The heading writes the key with a double slash, the form the NuBo panels take, and the
        // area with a decimal comma, because Fixture sets the German locale.
        assertEquals("Nutzungsarten von Flurstück 9/123//45/6 (1000,0 m²)", heading(Dlg.NutzPanel));
        List<JButton> Buttons = find(Dlg.NutzPanel, JButton.class);
        click(Buttons.get(Buttons.size() - 1));   // the copy button, after the scroll bars' arrows
        // The copied text is the table's clip text with a header line: columns separated by tabs
        // and one line per row.
        assertEquals("Fläche [m²]\t%\tNutzung\n750.0\t75.0\tAcker\n250.0\t25.0\tWald\n",
                     Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    void theBoschTabListsTheSoilRowsWithTheirNames() throws Exception
    {
        CDlgDfk Dlg = open(viewer("", STD), "9/123/45/6");
        general(Dlg);
        // Index 2 is the Bosch tab; cells with no value appear as the text null because rows()
        // appends each value as it is.
        assertEquals(List.of("600.0|60.0|Acker|55|52|Lehm|Stufe 3|Diluvium|null|null|null",
                             "400.0|40.0|Grünland|40|38|Sand|Stufe 4|Alluvium|Klima a|Wasser 2|Naßstelle"),
                     rows(tab(Dlg, 2, Dlg.BoschPanel, 11)));
    }

    @Test
    void theBauButtonAsksForTheLogonAndRunsTheCommand() throws Exception
    {
        // With DiagMode=true the module prints the command and its result to System.out, which
        // Fixture copies into Out for out().
        CDlgDfk Dlg = open(viewer("DiagMode=true", BAU), "9/123/45/6");
        general(Dlg);
        CBauDfkLogon Logon = logon(button(Dlg.GeneralPanel, "Bau"));
        // Typing goes into the first text field for the user and the first password field;
        // pressing OK then runs BAU.CALL.
        type(find(Logon, JTextField.class).get(0), "anna");
        type(find(Logon, JPasswordField.class).get(0), "geheim");
        click(button(Logon, "OK"));
        // The Output part appears only once the command has finished, so the test polls for it
        // before checking.
        until(() -> out().contains("Output"));
        // The printed command hides the password as ***, while echo's output shows that the real
        // password was passed. Key 9/123/45/6 gives GKZ=123, FLUR1=45 and FLUR2=6, with FLUR3
        // empty and KEYAZ=-1.
        assertTrue(out().contains("Bau Command = echo UID=anna PWD=*** GKZ=123 FLUR1=45 FLUR2=6 FLUR3= KEYAZ=-1\n"
                                  + "    Result = 0  Output = UID=anna PWD=geheim GKZ=123 FLUR1=45 FLUR2=6 FLUR3= KEYAZ=-1\n"), out());
    }

    @Test
    void theLogonNeedsAUserRunsNothingOnAbbruchAndIsAskedOnce() throws Exception
    {
        CDlgDfk Dlg = open(viewer("DiagMode=true", BAU), "9/123/45/6");
        general(Dlg);
        JButton Bau = button(Dlg.GeneralPanel, "Bau");
        // Abbruch closes the first logon without running anything.
        click(button(logon(Bau), "Abbruch"));
        CBauDfkLogon Logon = logon(Bau);
        type(find(Logon, JPasswordField.class).get(0), "geheim");
        // OK stays disabled while only a password has been typed.
        assertFalse(button(Logon, "OK").isEnabled());
        type(find(Logon, JTextField.class).get(0), "anna");
        click(button(Logon, "OK"));
        until(() -> out().contains("Output = UID=anna"));
        // A second press reaches the command without the logon dialog, so it can be pressed
        // without anyone answering.
        clickLater(Bau);
        // Splitting on a marker gives one more piece than the marker occurs, so 3 pieces means the
        // command ran twice.
        until(() -> out().split("Output = UID=anna").length == 3);
        // Two command lines give 3 pieces in all, so the cancelled logon printed none.
        assertEquals(3, out().split("Bau Command").length);   // none for Abbruch
    }

    @Test
    void bauBuildsTheKolibriCommandAndSendsHttpToTheBrowser() throws Exception
    {
        // Without BAU.LOGON the command runs at once, so a plain click is enough; this BAU.NAME
        // names the arguments GKZ, ZAE and NEN.
        CDlgDfk Dlg = open(viewer("DiagMode=true", STD + "BAU.NAME=kolibri\nBAU.CALL=echo\n"), "9/123/45/6");
        general(Dlg);
        click(button(Dlg.GeneralPanel, "Bau"));
        until(() -> out().contains("Output"));
        assertTrue(out().contains("Bau Command = echo GKZ=123 ZAE=45 NEN=6\n    Result = 0  Output = GKZ=123 ZAE=45 NEN=6\n"), out());

        // Out is cleared so that only the second viewer's lines are checked.
        Out.reset();
        // A BAU.CALL that is an address is not run as a program. Only the request with its query
        // parameters is printed, and no Result line follows.
        Dlg = open(viewer("DiagMode=true", STD + "BAU.NAME=ots\nBAU.CALL=http://localhost/bau\n"), "9/123/45/6");
        general(Dlg);
        click(button(Dlg.GeneralPanel, "Bau"));
        until(() -> out().contains("Bau Command"));
        assertTrue(out().contains("Bau Command = http://localhost/bau?reloadMain=true&gkz=123&flur1=45&flur2=6&fileKey=-1&mandant=1&kn=\n"), out());
        assertFalse(out().contains("Result"));
    }

    @Test
    void aKeyOfThreePartsGetsLan9InBothKeyForms() throws Exception
    {
        // A three-part key gives the same general row and the same heading as 9/123/45/6.
        CDlgDfk Dlg = open(viewer("", STD), "123/45/6");
        assertTrue(String.join("|", general(Dlg)).startsWith(PARCEL + "Musterstadt"));
        tab(Dlg, 1, Dlg.NutzPanel, 3);
        assertEquals("Nutzungsarten von Flurstück 9/123//45/6 (1000,0 m²)", heading(Dlg.NutzPanel));
    }

    @Test
    void theGeneralQueryFollowsTheDatabaseType() throws Exception
    {
        String Other = "Gemeinde M|Gemarkung M|Hauptstraße 1|";
        // Fixture.viewer sets the connection types: StdConnect and Other are type 2, T1 is 1, T4
        // is 4 and T5 is 5. T1 and T4 give the RIS form of the names, and the T5 key is written
        // with leading zeros.
        String[][] Cases = {{"StdConnect", "9/123/45/6", "Musterstadt|Musterfeld|Hauptstraße 1|1300|1234,500"},
                            {"Other", "9/123/45/6", Other + "1300|1234,250"},
                            {"T1", "9/123/45/6", "RIS " + Other + "1300|1234,250"},
                            {"T4", "9/123/45/6", "RIS " + Other + "1300|1234,250"},
                            {"T5", "9/123/045/06", Other + "1234|1234,250"}};
        // Case[0] is the assertion message, so a failure names the connection.
        for (String[] Case : Cases)
            assertEquals(PARCEL + Case[2], String.join("|", general(open(viewer("", "DfkConnect=" + Case[0]), Case[1]))), Case[0]);

        // a part that is no number on type 5, and a type that has no query
        for (String[] Case : new String[][] {{"T5", "9/123/4a/6"}, {"T3", "9/123/45/6"}})
        {
            // On T5 the part 4a is not a number, and T3 has no query; both end in the unread
            // message with the key as typed.
            open(viewer("", "DfkConnect=" + Case[0]), Case[1]);
            assertEquals(unread(Case[1]), answer(), Case[0]);
        }
    }

    @Test
    void zeroOrTwoRowsAreNotReadAndSevenDigitGemeindenStay() throws Exception
    {
        CViewer Viewer = viewer("", STD);
        for (String Key : List.of("9/1/1/1", "9/123/8/0"))
        {
            // The same viewer is reused for each key, so each open must still work after a failed
            // read; both keys end in the unread message.
            open(Viewer, Key);
            assertEquals(unread(Key), answer());
        }
        // subList keeps the Gemeinde number, the three key parts and the first name.
        assertEquals("9162001|123|7|0|Großdorf", String.join("|", general(open(Viewer, "9/123/7/0")).subList(0, 5)));
    }

    @Test
    void withoutNbConnectTheNutzungAndBoschTabsStayEmpty() throws Exception
    {
        // Without NB-Connect the Nutzung and Bosch tabs are never filled: their heading stays
        // empty and their table has no rows.
        CDlgDfk Dlg = open(viewer("", "DfkConnect=StdConnect\n"), "9/123/45/6");
        general(Dlg);
        for (JPanel Panel : List.of(Dlg.NutzPanel, Dlg.BoschPanel))
        {
            assertEquals("", heading(Panel));
            assertEquals(0, find(Panel, CTableView.class).get(0).getRowCount());
        }
    }
}

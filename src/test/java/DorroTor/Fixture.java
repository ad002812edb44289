/*
 * Gives every test the same setup and the same tools. A static block sets the German locale,
 * copies System.out into Out and loads dfk_test.sql into an in-memory H2 database once per JVM.
 * The viewer factory and the Swing helpers do all component work on the event thread. Tests wait
 * with until, which polls a condition on the event thread; they open dialogs with clickLater or
 * invokeLater so that showing and answer can then find them among the open windows. Out is cleared
 * before each test and all windows are disposed after it, so output and dialogs never carry over
 * into the next test.
 */
package DorroTor;

import RIS_View.CViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * The stand-in viewer joined to the module as the viewer does it, on the H2 data of dfk_test.sql,
 * and the hands of a user: waits, clicks, typing and message boxes.
 */
public abstract class Fixture
{
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the loading connection closes, so
     * every later connection to this URL sees the loaded data.
     */
    static final String DB = "jdbc:h2:mem:dfktest;DB_CLOSE_DELAY=-1";
    /**
     * Static, so one buffer is shared by all test classes; resetOut clears it before each test.
     */
    static final ByteArrayOutputStream Out = new ByteArrayOutputStream();

    static
    {
        // Gives number formats such as 1000,0 in the headings.
        Locale.setDefault(Locale.GERMANY);
        PrintStream Console = System.out;
        // Every byte still reaches the real console as well as Out. The stream flushes
        // automatically and encodes as UTF-8, the charset out() decodes with, so umlauts survive.
        // The bulk write is overridden so that large writes are not passed on one byte at a time.
        System.setOut(new PrintStream(new OutputStream()
        {
            public void write(int Data)
            {
                Console.write(Data);
                Out.write(Data);
            }

            public void write(byte[] Data, int Off, int Len)
            {
                Console.write(Data, Off, Len);
                Out.write(Data, Off, Len);
            }
        }, true, StandardCharsets.UTF_8));
        // Runs once when the class is initialised; a failure is rethrown as IllegalStateException,
        // so Fixture and every test class built on it fail to initialise.
        try (Connection Con = DriverManager.getConnection(DB))
        {
            Con.createStatement().execute("RUNSCRIPT FROM 'classpath:dfk_test.sql' CHARSET 'UTF-8'");
        }
        catch (Exception ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    /** A viewer with the connections of every database type; Mod is mod_dfk.properties, null for none. */
    public static CViewer viewer(String Settings, String Mod) throws Exception
    {
        // A fresh temporary directory for each viewer keeps one test's mod_dfk.properties away
        // from every other viewer.
        Path CodeBase = Files.createTempDirectory("codebase");
        if (Mod != null) Files.writeString(CodeBase.resolve("mod_dfk.properties"), Mod);
        Properties Props = new Properties();
        Props.setProperty("Connections", "StdConnect,Other,T1,T4,T5,T3,NB,NB1");
        // Each entry is name:type, and all connections use the one H2 URL; for example, T5:5 gives
        // T5.url=DB and T5.type=5.
        for (String Con : "StdConnect:2 Other:2 T1:1 T4:4 T5:5 T3:3 NB:5 NB1:1".split(" "))
        {
            Props.setProperty(Con.split(":")[0] + ".url", DB);
            Props.setProperty(Con.split(":")[0] + ".type", Con.split(":")[1]);
        }
        Props.setProperty("CodeBase", CodeBase.toUri().toString());
        // Settings are loaded last, so they can override the generated entries.
        Props.load(new StringReader(Settings));
        // The viewer and its Swing parts are built on the event thread.
        return edt(() -> new CViewer(Props));
    }

    /** The viewer's info array for a parcel: the key at index 10. */
    static Object[] info(String Key)
    {
        Object[] Info = new Object[11];
        Info[10] = Key;
        return Info;
    }

    static CDlgDfk open(CViewer Viewer, String Key) throws Exception
    {
        // The cast fails if onShowDetails returns a window that is not a CDlgDfk; a null result
        // passes through as null.
        return (CDlgDfk) edt(() -> Viewer.Module.onShowDetails(info(Key)));
    }

    /** The fields of the Allgemein tab once they are read: Gmd.-Nr. to Nenner, the names, Lage, both areas. */
    static List<String> general(CDlgDfk Dlg) throws Exception
    {
        // Waits until the ninth text component of the Allgemein panel is filled, which the tests
        // take as the end of the read.
        until(() -> !find(Dlg.GeneralPanel, JTextComponent.class).get(8).getText().isEmpty());
        return texts(Dlg.GeneralPanel);
    }

    public static String out()
    {
        return Out.toString(StandardCharsets.UTF_8);
    }

    public static <T> T edt(Callable<T> Task) throws Exception
    {
        // invokeAndWait returns once the task has run on the event thread, and get then gives its
        // result or throws the task's exception wrapped in an ExecutionException; calling this on
        // the event thread itself makes invokeAndWait throw.
        FutureTask<T> Future = new FutureTask<T>(Task);
        SwingUtilities.invokeAndWait(Future);
        return Future.get();
    }

    /** Waits up to ten seconds for Condition, checked on the event thread. */
    public static void until(Callable<Boolean> Condition) throws Exception
    {
        // The time is checked only after a false result, so a condition that is already true
        // returns at once; each false check is followed by a 20 ms pause.
        long End = System.currentTimeMillis() + 10000;
        while (!edt(Condition))
        {
            if (System.currentTimeMillis() > End) fail("timed out");
            Thread.sleep(20);
        }
    }

    public static <T> List<T> find(Component Root, Class<T> Type)
    {
        List<T> Found = new ArrayList<T>();
        // Depth first: Root comes first, then each child's tree in component order, so a fixed
        // index or the last index picks a particular component.
        if (Type.isInstance(Root)) Found.add(Type.cast(Root));
        if (Root instanceof Container)
            for (Component Child : ((Container) Root).getComponents()) Found.addAll(find(Child, Type));
        return Found;
    }

    public static <T extends Window> T showing(Class<T> Type) throws Exception
    {
        List<T> Found = new ArrayList<T>();
        until(() -> {
            for (Window Win : Window.getWindows())
                if (Win.isShowing() && Type.isInstance(Win)) return Found.add(Type.cast(Win));
            return false;
        });
        return Found.get(0);
    }

    /** Waits for a message box, presses its button and returns its message. */
    public static String answer() throws Exception
    {
        List<JOptionPane> Pane = new ArrayList<JOptionPane>();
        until(() -> {
            for (Window Win : Window.getWindows())
                if (Win.isShowing() && !find(Win, JOptionPane.class).isEmpty()) return Pane.addAll(find(Win, JOptionPane.class));
            return false;
        });
        // Presses the first JButton found in the first pane; the message is read only after the
        // click and is cast to String.
        click(find(Pane.get(0), JButton.class).get(0));
        return (String) Pane.get(0).getMessage();
    }

    /** The heading of a Nutzung or Bosch panel: its first label. */
    public static String heading(JPanel Panel) throws Exception
    {
        return edt(() -> find(Panel, JLabel.class).get(0).getText());
    }

    public static JButton button(Container Root, String Text)
    {
        // get throws NoSuchElementException when no button has exactly this text.
        return find(Root, JButton.class).stream().filter(Button -> Text.equals(Button.getText())).findFirst().get();
    }

    public static void click(JButton Button) throws Exception
    {
        // edt waits until the action listeners have returned, so this must not be used for buttons
        // that open a modal dialog.
        edt(() -> { Button.doClick(); return null; });
    }

    /** Clicks on the event thread without waiting, for buttons that open a modal dialog. */
    public static void clickLater(JButton Button)
    {
        SwingUtilities.invokeLater(Button::doClick);
    }

    public static void type(JTextComponent Field, String Text) throws Exception
    {
        edt(() -> {
            for (char Ch : Text.toCharArray())
            {
                // Sends each character as KEY_TYPED, which inserts it, followed by KEY_RELEASED
                // for listeners that react to released keys.
                Field.dispatchEvent(new KeyEvent(Field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, Ch));
                Field.dispatchEvent(new KeyEvent(Field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(Ch), Ch));
            }
            return null;
        });
    }

    public static List<String> texts(Component Root) throws Exception
    {
        return edt(() -> {
            List<String> Texts = new ArrayList<String>();
            // Fields come in the order find gives them, so list positions follow the panel's
            // component tree.
            for (JTextComponent Field : find(Root, JTextComponent.class)) Texts.add(Field.getText());
            return Texts;
        });
    }

    /** The rows of Table in view order, cells joined by '|'. */
    public static List<String> rows(JTable Table) throws Exception
    {
        return edt(() -> {
            List<String> Rows = new ArrayList<String>();
            for (int Row = 0; Row < Table.getRowCount(); Row++)
            {
                StringBuilder Line = new StringBuilder();
                // getValueAt reads through the view, so a sort set with SetSortedColumn changes
                // the order; null cells appear as the text null.
                for (int Col = 0; Col < Table.getColumnCount(); Col++) Line.append(Col > 0 ? "|" : "").append(Table.getValueAt(Row, Col));
                Rows.add(Line.toString());
            }
            return Rows;
        });
    }

    @BeforeEach
    void resetOut()
    {
        Out.reset();
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        edt(() -> {
            // Disposes every window, viewers and any dialog left open, so that showing and answer
            // in the next test find only that test's windows.
            for (Window Win : Window.getWindows()) Win.dispose();
            return null;
        });
    }
}

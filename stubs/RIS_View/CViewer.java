// Stand-in for the map viewer that loads the DFK module: it opens the named connections of its
// settings, creates the module with itself as container and SQL set, and calls it from a small
// window as the viewer does. It is no map viewer: it draws no map.
package RIS_View;

import DorroTor.CDorroTor;

import SqlSet.ISqlSet;
import SqlSet.InfoBox;
import SqlSet.SetBox;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CViewer extends JFrame implements IModuleContainer, ISqlSet
{
    private final Properties Settings;
    private final Map<String, Connection> Connections = new HashMap<String, Connection>();
    private final Map<String, Integer> Types = new HashMap<String, Integer>();
    private final Hashtable<String, Object> BasisInfo = new Hashtable<String, Object>();
    private final CUIScaler UIScaler = new CUIScaler(1.0);
    private final URL CodeBase;
    public final CDorroTor Module;

    /**
     * Settings: Connections (names, comma-separated), NAME.url and NAME.type for each, Layer.LAYER
     * (the connection a layer is read from), FlstStand, DiagMode and CodeBase.
     */
    public CViewer(Properties Settings) throws Exception
    {
        super("Viewer");
        this.Settings = Settings;
        for (String Name : Settings.getProperty("Connections", "").split(","))
        {
            if ((Name = Name.trim()).isEmpty()) continue;
            Connections.put(Name, DriverManager.getConnection(Settings.getProperty(Name + ".url")));
            Types.put(Name, Integer.valueOf(Settings.getProperty(Name + ".type", "0").trim()));
        }
        if (Settings.getProperty("FlstStand") != null) BasisInfo.put("FlstStand", Settings.getProperty("FlstStand"));
        String Base = Settings.getProperty("CodeBase");
        CodeBase = (Base != null) ? new URL(Base) : new URL(CViewer.class.getResource("/mod_dfk.properties"), ".");

        Module = new CDorroTor(this);
        Module.enableModule(true);

        JMenuBar MenuBar = new JMenuBar();
        JMenu Menu = Module.getMenu();
        if (Menu != null) MenuBar.add(Menu);
        setJMenuBar(MenuBar);

        JTextField Key = new JTextField(14);
        JButton Details = new JButton("Details");
        Details.addActionListener(e -> {
            Object[] Info = new Object[11];
            Info[10] = Key.getText();
            Module.onShowDetails(Info);
        });
        JTextField Layer = new JTextField(14);
        JButton Select = new JButton("Abfragen");
        Select.addActionListener(e -> {
            ModFeatureInfo FeatureInfo = new ModFeatureInfo();
            FeatureInfo.QueryLayers.put(Layer.getText(), new CLayerInfo());
            Module.selectRectangle(FeatureInfo);
        });
        getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));
        getContentPane().add(new JLabel("Flurstück:"));
        getContentPane().add(Key);
        getContentPane().add(Details);
        getContentPane().add(new JLabel("Ebene:"));
        getContentPane().add(Layer);
        getContentPane().add(Select);
        pack();
        Module.onInitialUpdate();
    }

//------------------------------------------------------------------------------
//  IModuleContainer
//------------------------------------------------------------------------------
    public URL getCodeBase()
    {
        return CodeBase;
    }

    public Frame getToplevelFrame()
    {
        return this;
    }

    public String ReadAlphaData(ModFeatureInfo FeatureInfo)
    {
        for (Map.Entry<String, CLayerInfo> Layer : FeatureInfo.QueryLayers.entrySet())
        {
            String Connect = Settings.getProperty("Layer." + Layer.getKey());
            if (Connect == null) return "Für die Ebene '" + Layer.getKey() + "' ist keine Verbindung eingerichtet.";
            SetBox Result = new SetBox();
            String Error = sqlSelect(Connect,
                                     "Select " + Layer.getValue().SearchIdent + "," + Layer.getValue().SearchName
                                     + " from " + Layer.getKey(), Result, new InfoBox());
            if (Error != null) return Error;
            for (Object[] Row : Result.Set) System.out.println(Layer.getKey() + "\t" + Row[0] + "\t" + Row[1]);
        }
        return null;
    }

    public Hashtable<String, Object> GetBasisInfo()
    {
        return BasisInfo;
    }

    public CUIScaler getUIScaler()
    {
        return UIScaler;
    }

    public String getTag(int Index, String Text, char Separator)
    {
        int Start = 0;
        for (int Field = 0; Field < Index; Field++)
            if ((Start = Text.indexOf(Separator, Start) + 1) == 0) return "";
        int End = Text.indexOf(Separator, Start);
        return (End < 0) ? Text.substring(Start) : Text.substring(Start, End);
    }

    public boolean isDiagMode()
    {
        return Boolean.parseBoolean(Settings.getProperty("DiagMode", "false").trim());
    }

//------------------------------------------------------------------------------
//  ISqlSet
//------------------------------------------------------------------------------
    public int getDatabaseType(String Connect)
    {
        return Types.getOrDefault(Connect, 0);
    }

    public String sqlSelect(String Connect, String Sql, SetBox Result, InfoBox Header)
    {
        Connection Con = Connections.get(Connect);
        if (Con == null) return "Keine Verbindung mit dem Namen '" + Connect + "'";
        try (Statement Stmt = Con.createStatement(); ResultSet Rows = Stmt.executeQuery(Sql))
        {
            ResultSetMetaData Meta = Rows.getMetaData();
            Header.Type = new int[Meta.getColumnCount()];
            for (int Col = 0; Col < Header.Type.length; Col++) Header.Type[Col] = Meta.getColumnType(Col + 1);
            List<Object[]> Set = new ArrayList<Object[]>();
            while (Rows.next())
            {
                Object[] Row = new Object[Header.Type.length];
                for (int Col = 0; Col < Row.length; Col++) Row[Col] = Rows.getObject(Col + 1);
                Set.add(Row);
            }
            Result.Set = Set.toArray(new Object[0][]);
            return null;
        }
        catch (SQLException ex)
        {
            return ex.getMessage();
        }
    }

//------------------------------------------------------------------------------
    /** Starts the viewer with stubs/viewer.properties, or with the settings file given. */
    public static void main(String[] Args) throws Exception
    {
        Properties Settings = new Properties();
        try (InputStream In = (Args.length > 0) ? new FileInputStream(Args[0])
                                                : CViewer.class.getResourceAsStream("/viewer.properties"))
        {
            Settings.load(new InputStreamReader(In, StandardCharsets.UTF_8));
        }
        SwingUtilities.invokeLater(() -> {
            try
            {
                CViewer Viewer = new CViewer(Settings);
                Viewer.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                Viewer.setVisible(true);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                System.exit(1);
            }
        });
    }
}

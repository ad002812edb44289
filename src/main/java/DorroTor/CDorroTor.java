/*
 * Plugs a "Dfk" module into the host viewer through IExternModule. The constructor keeps the
 * container, casts it to ISqlSet and reads mod_dfk.properties from the container's code base,
 * which overrides the default feature IDs, connection names and BAU settings. The host then calls
 * getMenu for an about entry, selectRectangle to fill empty search fields of each query layer
 * before the container reads alphanumeric data, and onShowDetails to open one cascading detail
 * dialog per record ID. Panels and dialogs read the container, the SQL access and the
 * configuration back through the Get methods. Bau user and password start empty and change only
 * through SetBauUsr and SetBauPwd.
 */
package DorroTor;

import RIS_View.CLayerInfo;
import RIS_View.CRect;
import RIS_View.IExternModule;
import RIS_View.IModuleContainer;
import RIS_View.ModFeatureInfo;

import SqlSet.ISqlSet;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.text.Document;

public class CDorroTor implements IExternModule
{
    public static final String      Version = "4.2";

    /**
     * Mod and Sql hold the same object, because the constructor casts the container, so the
     * container is expected to implement ISqlSet as well.
     */
    private IModuleContainer        Mod = null;
    private ISqlSet                 Sql = null;

    /**
     * Stays null when the properties file cannot be opened, and GetStandDfk checks for that before
     * using it.
     */
    private Properties              DfkProps = null;
    /**
     * These defaults stay in force for every key missing from the properties file; selectRectangle
     * falls back to CodeID and CodeName for layers with empty search fields.
     */
    private String                  SqlID = "NAME";
    private String                  CodeID = "NAME";
    private String                  CodeName = "LAGE";
    private String                  BauName = "";
    private String                  BauUsr = "";
    private String                  BauPwd = "";
    private String                  BauPrg = "";
    private String                  NB_Connect = "";
    private String                  DfkConnect = "StdConnect";
    /**
     * Screen position of the next detail dialog: it steps by 20 and wraps after 320, so dialogs
     * open at 0, 20, ..., 320 and then at 0 again.
     */
    private int                     DlgOfs = 0;
    private boolean                 BauLogon = false;

    /**
     * Aliases for the JOptionPane message types that callers pass to MessageBox.
     */
    public static final int         Information = JOptionPane.INFORMATION_MESSAGE;
    public  static final int        Exclamation = JOptionPane.WARNING_MESSAGE;
    public static final int         ErrorType = JOptionPane.ERROR_MESSAGE;

//------------------------------------------------------------------------------
//  Constructor - CDorroTor
//------------------------------------------------------------------------------
    public CDorroTor(IModuleContainer mod)
    {
        try
            {
             Mod = mod;
             // If the container does not implement ISqlSet, the cast throws into the catch below,
             // leaving Sql null and the properties unread.
             Sql = (ISqlSet) mod;

             InputStream InStream;
             // The code base is joined to the file name without adding a separator. UrlStream
             // returns null on any failure and has already logged it.
             if((InStream = UrlStream(Mod.getCodeBase() + "mod_dfk.properties")) == null)
                {
                 System.err.println("CDorroTor: Resource File 'mod_dfk' not found.");
                }
             else {
                   DfkProps = new Properties();
                   // The finally block closes the stream even when load fails; that error then
                   // reaches the outer catch with DfkProps created but possibly only partly
                   // filled.
                   try {
                        DfkProps.load(InStream);
                       }
                   finally
                       {
                        InStream.close();
                       }

                   String Property;
                   // Each key overrides its default only when present, so an empty value still
                   // replaces the default.
                   if((Property = DfkProps.getProperty("CODE_ID")) != null)
                        CodeID = Property;
                   if((Property = DfkProps.getProperty("CODE_NAME")) != null)
                        CodeName = Property;
                   if((Property = DfkProps.getProperty("SQL_ID")) != null)
                        SqlID = Property;
                   if((Property = DfkProps.getProperty("DfkConnect")) != null)
                        DfkConnect = Property;
                   if((Property = DfkProps.getProperty("NB-Connect")) != null)
                        NB_Connect = Property;
                   // BAU.LOGON and BAU.CALL are read only when BAU.NAME is set; without it
                   // BauLogon stays false and BauPrg stays empty.
                   if((Property = DfkProps.getProperty("BAU.NAME")) != null)
                      {
                       BauName = Property;
                       // The match ignores case, so "TRUE" also enables logon; any other value
                       // leaves it false.
                       if(((Property = DfkProps.getProperty("BAU.LOGON")) != null) &&
                          (Property.compareToIgnoreCase("true") == 0))
                            {
                             BauLogon = true;
                            }
                       if((Property = DfkProps.getProperty("BAU.CALL")) != null)
                            BauPrg = Property;
                      }
                  }
            }
        catch(Exception ex)
            {
             // A null container makes Mod.getCodeBase throw a NullPointerException, which is
             // swallowed here without a stack trace.
             if(!(ex instanceof NullPointerException))
                {
                 ex.printStackTrace();
                }
            }

        // Printed even after a failed load, showing the defaults that remain in force.
        System.out.println("CDorroTor DfkConnect=" + DfkConnect + " SqlID=" + SqlID + " FeatureID=" + CodeID + " FeatureName=" + CodeName);
       }

//------------------------------------------------------------------------------
//  Implementation - IExternModule
//------------------------------------------------------------------------------
        public String getModuleID()
           {
            return("Dfk");
           }

//------------------------------------------------------------------------------
        public void enableModule(boolean enable)
           {
           }

//------------------------------------------------------------------------------
        public void onInitialUpdate()
           {
           }

//------------------------------------------------------------------------------
        public JMenu getMenu()
           {
            JMenu               DfkMenu = null;
            JMenuItem           AboutItem = null;

            try {
                 // Any exception while building the item or menu makes the method return null, and
                 // the host then gets no menu from this module.
                 AboutItem = new JMenuItem("Info über DFK...", new ImageIcon(getClass().getResource("res_dfk.gif")));
                 AboutItem.addActionListener(
                    new ActionListener()
                       {
                        public void actionPerformed(ActionEvent e) {CDorroTor.this.ActionAbout(e);}
                       }
                       );
                 DfkMenu = new JMenu("DFK Modul");
                 DfkMenu.add(AboutItem);
                }
            catch(Exception ex)
                {
                 DfkMenu = null;
                 ex.printStackTrace();
                }

            return(DfkMenu);
           }

//------------------------------------------------------------------------------
        public Window onShowDetails(Object[] ModulInfo)
           {
            String              DfkID;
            CDlgDfk             DlgDfk;
            boolean             NoAlphaID = true;
            Window              Result = null;

            try {
                 // Eintrag 10 enthält die Kennung des Sachdatensatzes
                 if((DfkID = (String) ModulInfo[10]) != null)
                   {
                    // An empty ID is treated like a missing one.
                    if(DfkID.length() > 0)
                      {
                       DlgDfk = new CDlgDfk(this, "DFK Detail", DfkID);
                       DlgDfk.setLocation(DlgOfs, DlgOfs);
                       DlgDfk.setVisible(true);
                       Result = DlgDfk;
                       // Example: from an offset of 320 the next value is 340, which exceeds 320
                       // and resets to 0.
                       DlgOfs += 20;
                       if(DlgOfs > 320) DlgOfs = 0;
                       NoAlphaID = false;
                      }
                   }
                }
            catch(Exception ex)
                {
                 ex.printStackTrace();
                }

            // NoAlphaID is cleared only after the dialog is shown, so this message also appears
            // when any step before that threw.
            if(NoAlphaID) MessageBox("Der Sachdatensatz zu diesem Flurstück ist nicht auffindbar.", ErrorType, -1);
            return(Result);
           }

//------------------------------------------------------------------------------
        public void getInfoText(Object[] ModulInfo, Document InfoText) throws Exception
           {
           }

//------------------------------------------------------------------------------
        public void selectRectangle(ModFeatureInfo FeatureInfo)
           {
            String              Error;

            // Only empty SearchIdent and SearchName values are filled from CodeID and CodeName;
            // layers that already carry values keep them.
            Enumeration nKeys = FeatureInfo.QueryLayers.keys();
            while(nKeys.hasMoreElements())
                 {
                  CLayerInfo Layer = (CLayerInfo) FeatureInfo.QueryLayers.get(nKeys.nextElement());
                  if(Layer.SearchIdent.length() == 0) Layer.SearchIdent = CodeID;
                  if(Layer.SearchName.length() == 0)  Layer.SearchName = CodeName;
                 }

//----------------------------------------------------- Alphanumerische Daten abfragen
            Error = Mod.ReadAlphaData(FeatureInfo);
            // A null result from ReadAlphaData means success; any returned text is shown as an
            // error box.
            if(Error != null) MessageBox(Error, ErrorType);
           }

//------------------------------------------------------------------------------
        public String  getFilter(int EventType, String GeoService, String Layers, CRect BBox)
           {
            return("");
           }

//------------------------------------------------------------------------------
//  Implementation - Funktionen des Moduls
//------------------------------------------------------------------------------
    public IModuleContainer GetMod()
       {
        return(Mod);
       }

//------------------------------------------------------------------------------
    public ISqlSet GetSql()
       {
        return(Sql);
       }

//------------------------------------------------------------------------------
    public String GetDfkConnect()
       {
        return(DfkConnect);
       }

//------------------------------------------------------------------------------
    public String GetNB_Connect()
       {
        return(NB_Connect);
       }

//------------------------------------------------------------------------------
    public String GetSqlId()
       {
        return(SqlID);
       }

//------------------------------------------------------------------------------
    public String GetStandDfk()
       {
        // The container's FlstStand entry wins. Stand_DFK from the properties is read only when
        // that entry is absent. Example: FlstStand present but empty skips the property and yields
        // "Unbekannt", the same result as when both are missing or an exception is caught.
        String                  Stand = "Unbekannt";
        String                  Item = null;

        try {
             Hashtable BaseInfo = GetMod().GetBasisInfo();
             if(((Item = (String) BaseInfo.get("FlstStand")) == null) &&
                (DfkProps != null))
               {
                Item = DfkProps.getProperty("Stand_DFK");
               }

             if((Item != null) && (Item.length() > 0)) Stand = Item;
            }
        catch(Throwable ex)
            {
             ex.printStackTrace();
            }

        return(Stand);
       }

//------------------------------------------------------------------------------
    public String GetBauName()
       {
        return(BauName);
       }

//------------------------------------------------------------------------------
    public boolean GetBauLogon()
       {
        return(BauLogon);
       }

//------------------------------------------------------------------------------
    public String GetBauUsr()
       {
        return(BauUsr);
       }

//------------------------------------------------------------------------------
    public void SetBauUsr(String Usr)
       {
        // A null argument keeps the previous user name.
        if(Usr != null)
           BauUsr = Usr;
       }

//------------------------------------------------------------------------------
    public String GetBauPwd()
       {
        return(BauPwd);
       }

//------------------------------------------------------------------------------
    public void SetBauPwd(String Pwd)
       {
        // A null argument keeps the previous password.
        if(Pwd != null)
           BauPwd = Pwd;
       }

//------------------------------------------------------------------------------
    public String GetBauPrg()
       {
        return(BauPrg);
       }

//------------------------------------------------------------------------------
//  Aufruf Html-Seite im Browser des Benutzers
//------------------------------------------------------------------------------
    public void ShowUrl(String Url)
       {
        try {
             // A URI syntax error or a platform without Desktop support throws here; it is only
             // printed, and no browser opens.
             Desktop.getDesktop().browse(new URI(Url));
            }
        catch(Throwable ex)
            {
             ex.printStackTrace();
            }
       }

//------------------------------------------------------------------------------
    public int MessageBox(String Msg)
       {
        // The two shorter overloads pass the information type or the given type with an option
        // value of -1 to the full overload.
        return(MessageBox(Msg, Information, -1));
       }

//------------------------------------------------------------------------------
    public int MessageBox(String Msg, int MessageType)
       {
        return(MessageBox(Msg, MessageType, -1));
       }

//------------------------------------------------------------------------------
    public int MessageBox(String Msg, int MessageType, int OptionType)
       {
        Component           Parent = null;

        // The dialog is centred on the container's top-level frame when there is a container, and
        // has no parent otherwise; the call blocks until it is closed and always returns -1.
        if(Mod != null) Parent = Mod.getToplevelFrame();
        JOptionPane.showMessageDialog(Parent, Msg, "DFK Modul", MessageType);
        return(-1);
       }

//------------------------------------------------------------------------------
//  Zugriff auf Ressource(en) im HTML-Repository
//------------------------------------------------------------------------------
    public InputStream UrlStream(String Url)
       {
        try {
             // Caching is turned off so each call fetches current content. The caller owns the
             // returned stream and must close it. A missing file logs only the short line below,
             // without a stack trace.
             URL Resource = new URL(Url);
             URLConnection Connection = Resource.openConnection();
             Connection.setUseCaches(false);
             return(Connection.getInputStream());
            }

        catch (MalformedURLException me)
            {
             me.printStackTrace();
            }

        catch (IOException ioe)
            {
             if(!(ioe instanceof FileNotFoundException))
                 ioe.printStackTrace();
            }

        System.err.println("URL Verbindungs-Fehler: " + Url);
        return(null);
       }

//------------------------------------------------------------------------------
//  Action-Handler
//------------------------------------------------------------------------------
    public void ActionAbout(ActionEvent e)
       {
        // Opens the about dialog with this module as its owner.
        CDlgAbout       DlgAbout = new CDlgAbout(this, "Info über DFK Modul");
        DlgAbout.setVisible(true);
       }

 }

/*
 * Shows the soil assessment rows of one parcel as a heading label, a table and a copy button. The
 * constructor takes the container, the SQL access and the NB connection name from the owning
 * module, which is either CDorroTor or CModAlb, and only then builds the layout in jbInit, because
 * the heading depends on that connection name. ReadBosch queries the parcel's rows over
 * NB_Connect, replaces the GIS area column with each row's percentage share and puts the parcel
 * area into the heading. It then rebuilds the table model and column titles on the Swing event
 * thread. The copy button puts the table's text on the system clipboard.
 */
package NuBo;

import ModAlb.CModAlb;

import DorroTor.CDorroTor;

import RIS_View.CTableView;
import RIS_View.CUIScaler;
import RIS_View.IExternModule;
import RIS_View.IModuleContainer;

import SqlSet.ISqlSet;
import SqlSet.InfoBox;
import SqlSet.SetBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class CBoschPanel extends JPanel
{
    /**
     * Stays null for an unknown module type, so a later ReadBosch throws inside its catch and
     * returns false.
     */
    private IModuleContainer        Container = null;
    private IExternModule           Module = null;
    private JScrollPane             BoschPane = null;
    private CTableView              BoschTable = null;
    private JLabel                  lblBosch = null;
    private JButton                 btnCopy = null;
  
    private ISqlSet                 SqlSet = null;
    /**
     * Formats with one decimal place; the separator follows the default locale, which is why
     * ReadBosch turns commas into dots before parsing.
     */
    private DecimalFormat           FormatD1 = new DecimalFormat("#0.0");
    /**
     * Shown alone, or with the parcel ID and its area appended, e.g. "... von Flurstück <ID>
     * (1000.0 m²)" for an area of 1000.
     */
    private String                  Heading = "Bodenschätzung von Flurstück ";
    private String                  NB_Connect = "";
    
//---------------------------------------------------------------------------------------------
//  Konstruktor - CBoschPanel
//---------------------------------------------------------------------------------------------
  public CBoschPanel(IExternModule Module)
   {
    this.Module = Module;
    try {
         String ModClass = Module.getClass().getName();
         // The module is matched by class name. Any module other than these two leaves Container
         // and SqlSet null and NB_Connect empty.
         if(ModClass.compareTo("DorroTor.CDorroTor") == 0)
           {
            CDorroTor dfk = (CDorroTor) Module;
            Container = dfk.GetMod();
            SqlSet = dfk.GetSql();
            NB_Connect = dfk.GetNB_Connect();
           }
         else if(ModClass.compareTo("ModAlb.CModAlb") == 0)
           {
            CModAlb alb = (CModAlb) Module;
            Container = alb.GetMod();
            SqlSet = alb.GetSql();
            NB_Connect = alb.GetNB_Connect();
           }

         // Runs after the fields are resolved because the initial label text depends on
         // NB_Connect; a failure is only printed and can leave the panel partly built.
         jbInit();
        }
    catch(Throwable ex)
        {
         ex.printStackTrace();
        }
   }

//---------------------------------------------------------------------------------------------
//  Initialisierung CBoschPanel
//---------------------------------------------------------------------------------------------
  void jbInit() throws Exception
   {
    this.setLayout(new GridBagLayout());
    // Anonymous subclass that adds header tooltips looked up by model column.
    BoschTable = new CTableView(0, 1)
    {
     // Holds one entry per model column, eleven to match the query; only the two number columns, 3
     // and 4, have a tip.
     protected String[]         columnToolTips = {null,
                                                  null,
                                                  null,
                                                  "Bodenzahl oder Grünlandgrundzahl",
                                                  "Ackerzahl oder Grünlandzahl",
                                                  null,
                                                  null,
                                                  null,
                                                  null,
                                                  null,
                                                  null};

// ----- ToolTip für Spaltenheader auf Index abfragen
     protected JTableHeader createDefaultTableHeader()
        {
         return(new JTableHeader(columnModel)
           {
            public String getToolTipText(MouseEvent e)
               {
                // Maps the mouse x position to the view column and then to the model index, so
                // tips stay with their columns after reordering.
                int idx = columnModel.getColumnIndexAtX(e.getPoint().x);
                return(columnToolTips[columnModel.getColumn(idx).getModelIndex()]);
               }
           });
        }
    };

    BoschPane = new JScrollPane(BoschTable);
    BoschPane.setPreferredSize(new Dimension(380,167));
    BoschTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // Blanks the header of column 0 until data loads.
    BoschTable.getColumnModel().getColumn(0).setHeaderValue(" ");
    BoschTable.SetMultiLineView(true);
    
    ImageIcon toolIcon = new ImageIcon(CBoschPanel.class.getResource("res_copy.gif")); 
    btnCopy = new JButton(toolIcon);
    btnCopy.setToolTipText("Liste der Bodenschätzung in die Zwischenablage kopieren");
    btnCopy.setPreferredSize(new Dimension(38, 28));
    
    lblBosch = new JLabel();
    lblBosch.setPreferredSize(new Dimension(380, 30));
    lblBosch.setHorizontalAlignment(SwingConstants.CENTER);
    lblBosch.setForeground(Color.black);
    // The heading appears before any read only when a connection name is configured.
    if(NB_Connect.length() > 0)
        lblBosch.setText(Heading);
        
    // The label, the table and the button sit in rows 0, 1 and 2, each spanning three grid columns
    // and centred.
    this.add(lblBosch, new GridBagConstraints(
                                                   0, 0, 3, 1, 0.0, 0.0, 
                                                   GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                                                   new Insets(0, 0, 5, 0), 0, 0));
    
    this.add(BoschPane, new GridBagConstraints(
                                                   0, 1, 3, 1, 0.0, 0.0, 
                                                   GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                                                   new Insets(0, 0, 10, 0), 0, 0));

    this.add(btnCopy, new GridBagConstraints(
                                                   0, 2, 3, 1, 0.0, 0.0, 
                                                   GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                                                   new Insets(0, 0, 10, 0), 0, 0));
    
    btnCopy.addActionListener( new ActionListener()
       {
        public void actionPerformed(ActionEvent e)
           {
            try { 
                  StringSelection StrSel = new StringSelection(BoschTable.GetClipText(true));                  
                  Toolkit.getDefaultToolkit().getSystemClipboard().setContents(StrSel, null);
                } 
            catch(Exception ex) 
                { 
                 ex.printStackTrace(); 
                }
           }
       });

   }
   
//------------------------------------------------------------------------------
    public boolean ReadBosch(String DfkID)
       {
        String Error;
        try {
            SetBox Result = new SetBox();
            InfoBox Header = new InfoBox();

            // Types 1 and 4 query tables qualified with the RIS schema; type 5 uses the same query
            // without the schema.
            int DbType = SqlSet.getDatabaseType(NB_Connect);
            if(Container.isDiagMode()) System.out.println("DbType: GetDataBaseType => " + DbType);
            
            // Hochkommas in der Kennung für das SQL-Literal verdoppeln
            String SqlDfkID = (DfkID == null) ? null : DfkID.replace("'", "''");

            String SelectStr;
            switch(DbType)
               {
                case 1:
                case 4:
                     // The left joins replace the code columns with their lookup texts and keep
                     // rows without a match. KN3 is joined three times, for EA, KS and WS. The
                     // eleven selected columns must match the eleven table titles below.
                     SelectStr = "Select BOSCH_FL, GIS_FL, CP4.BEZEICHNER, WE1, WE2, CP1.BEZEICHNER, CP2.BEZEICHNER, EA.BEZEICHNER, " +
                                 "KS.BEZEICHNER, WS.BEZEICHNER, CP5.BEZEICHNER from (((((((RIS.BOSCH as bo Left Join RIS.BOSCH_KUL as CP4 " +
                                 "on bo.KUL = CP4.WERT) Left Join RIS.BOSCH_KN1 as CP1 on bo.KN1 = CP1.WERT) Left Join RIS.BOSCH_KN2 as CP2 " +
                                 "on bo.KN2 = CP2.WERT) Left Join RIS.BOSCH_KN3 as EA on bo.EA = EA.WERT) Left Join RIS.BOSCH_KN3 as KS on " +
                                 "bo.KS = KS.WERT) Left Join RIS.BOSCH_KN3 as WS on bo.WS = WS.WERT) Left Join RIS.BOSCH_SON as CP5 on " +
                                 "bo.SON = CP5.WERT) where NAME='" + SqlDfkID + "'";
                     break;
                case 5:
                     SelectStr = "Select BOSCH_FL, GIS_FL, CP4.BEZEICHNER, WE1, WE2, CP1.BEZEICHNER, CP2.BEZEICHNER, EA.BEZEICHNER, " +
                                 "KS.BEZEICHNER, WS.BEZEICHNER, CP5.BEZEICHNER from (((((((BOSCH as bo Left Join BOSCH_KUL as CP4 " +
                                 "on bo.KUL = CP4.WERT) Left Join BOSCH_KN1 as CP1 on bo.KN1 = CP1.WERT) Left Join BOSCH_KN2 as CP2 " +
                                 "on bo.KN2 = CP2.WERT) Left Join BOSCH_KN3 as EA on bo.EA = EA.WERT) Left Join BOSCH_KN3 as KS on " +
                                 "bo.KS = KS.WERT) Left Join BOSCH_KN3 as WS on bo.WS = WS.WERT) Left Join BOSCH_SON as CP5 on " +
                                 "bo.SON = CP5.WERT) where NAME='" + SqlDfkID + "'";
                     break;
                default:
                     SelectStr = "Unknown Database Type";
                     break;
               }

            // A non-null return is error text; it is logged together with the SQL, and the table
            // keeps its previous content.
            if((Error = SqlSet.sqlSelect(NB_Connect, SelectStr, Result, Header)) != null)
              {
               System.err.println("ReadBosch: ERROR = " + Error + "SQL = " + SelectStr);
               return(false);
              }

            // A null set also returns false without touching the table.
            if(Result.Set == null)
            {
              return false;
            }
            if(Result.Set.length == 0)
              {
               // An empty result becomes one placeholder row, with the text in the Kulturart
               // column. This keeps the row selection below valid. The heading drops the number
               // and area of a parcel read before.
               lblBosch.setText(Heading);
               // The placeholder's length comes from the header's column count, so the model still
               // gets eleven columns.
               Object NewRow[] = new Object[Header.Type.length];
               Object RowTab[][] = new Object[1][NewRow.length];
               NewRow[2] = "Bodenschätzung nicht gefunden";
               RowTab[0] = NewRow;
               Result.Set = RowTab;
              }
            else 
               { 
                // -1 marks that no area has been read yet, so the heading uses the GIS area of the
                // first row that parses. A row that fails to parse keeps its raw values, and later
                // rows are still converted.
                double firstArea = -1;
                for(Object[] row : Result.Set)
                   {
                    try
                       {
                        if(firstArea < 0)
                          {
                           firstArea = Double.parseDouble(row[1].toString());
                           lblBosch.setText(Heading + DfkID + " (" + FormatD1.format(firstArea) + " m²)");
                          }
                        double boschArea = Double.parseDouble(row[0].toString());
                        double gisArea = Double.parseDouble(row[1].toString());                       
                        // Column 1 becomes the share of the assessed area in the GIS area.
                        // Example: 250 of 1000 m² yields 25.0; a comma from a German locale is
                        // turned into a dot so Double.valueOf accepts it.
                        row[1] = Double.valueOf(FormatD1.format((100 * boschArea / gisArea)).replace(',','.'));                                              
                       }
                    catch(Throwable ex)
                       {
                        ex.printStackTrace();
                       }
                   }
               } 

            // The table update is posted to the event thread, so ReadBosch returns true before the
            // table shows the new rows.
            SwingUtilities.invokeLater(new Runnable()
               {
                public void run()
                   {
                    // The pane is hidden while the model and columns are replaced and is shown
                    // again at the end.
                    BoschPane.setVisible(false);
                    // The one-letter names are placeholders that SetColumnInfo below replaces with
                    // full titles.
                    DefaultTableModel Model = new DefaultTableModel(Result.Set,
                         new Object[]{"F", "P","K", "B", "Z", "EA", "KS", "WS", "O", "A", "S"});

                    BoschTable.setModel(Model);
                    BoschTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    BoschTable.SetSortedColumn(0, SortOrder.DESCENDING);
                    
                    // Column widths are passed through the container's UI scaler so they grow with
                    // display scaling.
                    CUIScaler UIScaler = Container.getUIScaler();
                    BoschTable.GetMaxViewWidth(BoschTable.getRowCount());
                    
                    BoschTable.SetColumnInfo(0, "Fläche [m²]", UIScaler.ScaleInt(80));
                    BoschTable.SetColumnInfo(1, "%", UIScaler.ScaleInt(40));
                    BoschTable.SetColumnInfo(2, "Kulturart", UIScaler.ScaleInt(130));
                    BoschTable.SetColumnInfo(3, "Bodenzahl", UIScaler.ScaleInt(80));
                    BoschTable.SetColumnInfo(4, "Ackerzahl", UIScaler.ScaleInt(80));
                    BoschTable.SetColumnInfo(5, "Bodenart", UIScaler.ScaleInt(210));
                    BoschTable.SetColumnInfo(6, "Zustandsstufe", UIScaler.ScaleInt(100));
                    BoschTable.SetColumnInfo(7, "Entstehungsart", UIScaler.ScaleInt(200));
                    BoschTable.SetColumnInfo(8, "Klimastufe", UIScaler.ScaleInt(200));
                    BoschTable.SetColumnInfo(9, "Wasserstufe", UIScaler.ScaleInt(200));
                    BoschTable.SetColumnInfo(10, "Sonstige Angaben", UIScaler.ScaleInt(200));
                    
                    // Needs at least one row; the placeholder added for empty results guarantees
                    // that.
                    BoschTable.setRowSelectionInterval(0,0);
                    BoschPane.setVisible(true);
                   }
               });
            
            return(true);
           }
        catch(Throwable ex)
           {
           ex.printStackTrace();
           return(false);
           }
       }

 }

/*
 * A Swing panel that lists the land-usage rows of one parcel in a three-column table, with a
 * heading label above it and a button that copies the table to the clipboard. The constructor
 * takes the container, SQL access and connection name from the host module, then builds the layout
 * in jbInit. ReadNutzung queries the rows for one ID, turns the second column into a percentage
 * share, and queues the table rebuild on the Swing event thread. If no supported module was
 * matched, Container and SqlSet stay null, and ReadNutzung fails into its catch and returns false.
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

public class CNutzPanel extends JPanel {
    
    private IModuleContainer Container = null;
    private IExternModule Module = null;
    
    private JScrollPane NutzPane = null;
    private CTableView NutzTable = null;
    private JLabel lblNutzung = null;
    private JButton btnCopy = null;
    
    private ISqlSet SqlSet = null;
    
    private DecimalFormat FormatD1 = new DecimalFormat("#0.0");
    
    private String Heading = "Nutzungsarten von Flurstück ";
    
    /**
     * Stays empty when the module class is not matched, and then jbInit leaves the heading blank.
     */
    private String NB_Connect = "";
    
    public CNutzPanel(IExternModule Module) {
       this.Module = Module;
       
       try {
           String ModClass=Module.getClass().getName();
           // The class name must match exactly, so a subclass of either module matches neither
           // branch and leaves every field null.
           if(ModClass.compareTo("DorroTor.CDorroTor")==0) {
               CDorroTor DorroTor = (CDorroTor) Module;
               Container = DorroTor.GetMod();
               SqlSet = DorroTor.GetSql();
               NB_Connect = DorroTor.GetNB_Connect();
               
           } else
           if(ModClass.compareTo("ModAlb.CModAlb")==0) {
               CModAlb ModAlb = (CModAlb) Module;
               Container = ModAlb.GetMod();
               SqlSet = ModAlb.GetSql();
               NB_Connect = ModAlb.GetNB_Connect();
           }
           jbInit();
       } catch(Throwable t) {
          t.printStackTrace();
       }  
    }
    
    
    void jbInit() throws Exception {
        
        setLayout(new GridBagLayout());
        // The table starts with no rows and one column, whose header is blanked until ReadNutzung
        // installs a three-column model.
        NutzPane = new JScrollPane(NutzTable = new CTableView(0,1));
        NutzPane.setPreferredSize(new Dimension(380,167));
        NutzTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        
        NutzTable.getColumnModel().getColumn(0).setHeaderValue(" ");
        
        NutzTable.SetMultiLineView(true);
        
        
        ImageIcon toolIcon = new ImageIcon(CNutzPanel.class.getResource("res_copy.gif"));
        btnCopy = new JButton(toolIcon);
        btnCopy.setToolTipText("Liste der Nutzung in die Zwischenablage kopieren");
        btnCopy.setPreferredSize(new Dimension(38,28));
        
        
        lblNutzung = new JLabel();
        lblNutzung.setPreferredSize(new Dimension(380,30));
        lblNutzung.setHorizontalAlignment(SwingConstants.CENTER);
        lblNutzung.setForeground(Color.black);
        if(NB_Connect.length()>0) {
           lblNutzung.setText(Heading);
        }
        
        add(lblNutzung, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(NutzPane, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
        add(btnCopy, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
        
        btnCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Any failure while reading the table text or setting the clipboard is
                    // printed, and the click has no further effect.
                    StringSelection StrSel = new StringSelection(NutzTable.GetClipText(true));
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(StrSel, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        
    }
    
    //====================================================================
    // Init Nutzungseigenschaften des Flurstückselementes ID
    //
    public boolean ReadNutzung(String DfkID) {
        
        // Returns false on a query error, a null result set or an exception, and true once the
        // table update has been queued.
        try {
           
           SetBox Result = new SetBox();
           InfoBox Header = new InfoBox();
           String Error;
           String SelectStr;
           // The database type picks the SQL dialect: types 1 and 4 qualify the table with the RIS
           // schema, and type 5 uses the bare name. Any other type sends non-SQL text to
           // sqlSelect, and the method returns false if that call reports an error.
           int DbType = SqlSet.getDatabaseType(NB_Connect);
           if(Container.isDiagMode()) {
             System.out.println("DbType: GetDataBaseType => " + DbType);
           }
           
           // Escape quotes so the ID cannot break out of the SQL literal
           String SafeID = DfkID == null ? null : DfkID.replace("'", "''");
           // A null ID is concatenated as the text null, so the query looks for NAME='null'.
           switch( DbType ) {
               
               case 1:
               case 4:
                       SelectStr = "Select NUTZ_FL, GIS_FL, NUTZUNGSART from RIS.TN where NAME='" + SafeID + "'";
                       break;
               case 5:
                       SelectStr = "Select NUTZ_FL, GIS_FL, NUTZUNGSART from TN where NAME='" + SafeID + "'";
                       break;
               default:
                       SelectStr = "Unknown Database Type";
           }
           // A non-null return from sqlSelect is the error text.
           if((Error=SqlSet.sqlSelect(NB_Connect,SelectStr,Result,Header)) != null) {
              System.err.println("ReadNutzung: ERROR = " + Error +"SQL = " + SelectStr);
              return false;
           }
           if(Result.Set == null) return false;
           // An empty result becomes a single placeholder row so the table still shows a message;
           // the other cells stay null and Header must report at least three columns. The heading
           // drops the ID and area of a parcel read before.
           if(Result.Set.length == 0) {
              lblNutzung.setText(Heading);
              Object NewRow[] = new Object[Header.Type.length];
              Object RowTab[][] = new Object[1][NewRow.length];
              NewRow[2] = "Nutzung nicht gefunden";
              RowTab[0] = NewRow;
              Result.Set = RowTab;
               
           } else {
             // A negative area means the heading is not yet set. The first row whose GIS_FL parses
             // sets it, so a GIS_FL of 1000 gives the suffix " (1000.0 m²)".
             double area = -1.0;
             for(Object[] row : Result.Set) {
                 try {
                     if(area < 0.0) {
                         area = Double.parseDouble(row[1].toString());
                         lblNutzung.setText(Heading + DfkID + " (" + FormatD1.format(area) + " m²)");
                     }
                     double NutzFl = Double.parseDouble(row[0].toString());
                     double GisFl = Double.parseDouble(row[1].toString());
                     // Column 1 is replaced by the usage share in percent, e.g. NUTZ_FL 250 of
                     // GIS_FL 1000 gives 25.0. The comma is swapped for a dot because
                     // DecimalFormat follows the default locale and may write "25,0", which the
                     // Double.valueOf cannot parse.
                     row[1] = Double.valueOf(FormatD1.format((100.0 * NutzFl) / GisFl).replace(',','.'));
                 } catch(Throwable t) {
                     // A row that fails to parse keeps its raw values. A GIS_FL of 0 gives an
                     // infinite or NaN share, whose formatted text does not parse back.
                     t.printStackTrace();
                 }
             }
           }
           // The table is rebuilt later on the event thread, so the method returns true before the
           // view changes.
           SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  
                  // The pane is hidden while the model is swapped and the columns resized, then
                  // shown again at the end.
                  NutzPane.setVisible(false);

                  // These short column names are replaced by the SetColumnInfo calls below.
                  DefaultTableModel Model = new DefaultTableModel(Result.Set, 
                        new Object[] { "F", "P", "N"});
                  NutzTable.setModel(Model);
                  NutzTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                  // Rows are shown with the largest usage area first.
                  NutzTable.SetSortedColumn(0, SortOrder.DESCENDING);
                   
                  CUIScaler UIScaler = Container.getUIScaler();
                  int MaxW = NutzTable.GetMaxViewWidth(NutzTable.getRowCount());
                  int Col1 = UIScaler.ScaleInt(80);
                  int Col2 = UIScaler.ScaleInt(40);
                  NutzTable.SetColumnInfo(0, "Fläche [m²]", Col1);
                  NutzTable.SetColumnInfo(1, "%", Col2);
                  // The usage column takes the remaining width. If MaxW is 380 and the scaled
                  // widths are 80 and 40, it gets 260.
                  NutzTable.SetColumnInfo(2, "Nutzung", MaxW - Col1 - Col2);
                  // There is at least one row here, because an empty result was replaced by the
                  // placeholder row.
                  NutzTable.setRowSelectionInterval(0, 0);
                  NutzPane.setVisible(true);
               }
           });
           
        } catch(Throwable t) {
            t.printStackTrace();
            return false;
        }
        return true;
    }

    
}

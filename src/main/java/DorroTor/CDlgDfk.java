/*
 * Shows a modeless dialog for one parcel key (its error message calls it a Flurstücks-Nr.) with
 * four tabs: general data, usage, Bosch and static notes. The constructor splits the key into
 * parts and builds two key strings, then jbInit lays out the tabs and starts a background read for
 * the first tab. Reading a tab is started by CheckTab on first selection and runs on a
 * CGenericReadThread, which calls back into ReadGeneralTab, ReadNutzTab or ReadBoschTab. The
 * TabRead flags and the three thread fields are shared between the event thread and these threads;
 * ResetThread clears a thread field when its read ends. The Bau button builds a command line or
 * URL from the shown key fields and runs it on another CGenericReadThread.
 */
package DorroTor;

import NuBo.CBoschPanel;
import NuBo.CNutzPanel;

import SqlSet.ISqlSet;
import SqlSet.InfoBox;
import SqlSet.SetBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds the key parts, the per-tab read flags and one thread slot per readable tab; a tab counts
 * as read only after its reader reports success, so a failed read is retried the next time the tab
 * is selected.
 */
public class CDlgDfk extends JDialog
{
  // Dialog Utility
  protected CDialogExtender DlgExt = null;

  // Controls - to be visible global
  protected JPanel MainPanel = null;
  protected JTabbedPane TabbedPane = null;
  protected JPanel GeneralPanel = null;
  protected JPanel NutzTabPanel = null;
  protected JPanel BoschTabPanel = null;
  protected JPanel NotesPanel = null;
  protected CNutzPanel NutzPanel = null;
  protected CBoschPanel BoschPanel = null;

  private JPanel ID_Panel = null;
  private JPanel DescPanel = null;
  private JPanel SizePanel = null;

  private JLabel lblGmkNr = null;

  private JLabel lblGmkName = null;

  private JLabel lblZaehler = null;

  private JLabel lblNenner = null;

  private JLabel lblGmdNr = null;

  private JLabel lblGmdName = null;

  private JLabel lblLage = null;

  private JLabel lblSizeA = null;

  private JLabel lblSizeB = null;

  private JLabel lblQm1 = null;

  private JLabel lblQm2 = null;

  private JLabel lblNotes = null;

  private JLabel lblStandDfk = null;

  private JTextField GmkNr = null;

  private JTextField GmkName = null;

  private JTextField Zaehler = null;

  private JTextField Nenner = null;

  private JTextField GmdNr = null;

  private JTextField GmdName = null;

  private JTextField Lage = null;

  private JTextField SizeA = null;

  private JTextField SizeB = null;

  private JTextField StandDfk = null;

  private JTextArea Notes = null;

  private JButton CallBau = null;

  // Member Variable
  private ISqlSet SqlSet = null;

  // Set on the event thread and cleared by the read threads, so each sees the other's change.
  private volatile CGenericReadThread GeneralRead = null;

  private volatile CGenericReadThread NutzungRead = null;

  private volatile CGenericReadThread BoschRead = null;

  /**
   * Default first key part, kept when the incoming key has only three parts.
   */
  private String StrLan = "9";

  private String StrGmk = "";

  private String StrZae = "";

  private String StrNen = "";

  /**
   * Key joined as part1/part2/part3/part4; used in the general SQL query and in the failure
   * message.
   */
  private String BayDfkID = null;

  /**
   * Same parts but with an empty field between the second and third, e.g. 9/1234//56/7; passed to
   * the usage and Bosch panels.
   */
  private String GerDfkID = null;

  /**
   * Tab count taken after all tabs are added; CheckTab ignores any index at or above it.
   */
  private int MaxTabs = 0;

  /**
   * One flag per tab, indexed like the tabs; true means the tab's data was loaded successfully and
   * no further read is started.
   */
  private boolean TabRead[] = null;

  public CDlgDfk(CDorroTor DorroTor, String Title, String DfkID)
  {
    // The false argument makes the dialog modeless, so the caller is not blocked while the reads
    // run.
    super(DorroTor.GetMod().getToplevelFrame(), Title, false);
    try
    {
      // The key is taken apart at '/' into up to four trimmed parts, which are then mapped to the
      // fields below.
      String TmpLan = DorroTor.GetMod().getTag(0, DfkID, '/').trim();
      String TmpGmk = DorroTor.GetMod().getTag(1, DfkID, '/').trim();
      String TmpZae = DorroTor.GetMod().getTag(2, DfkID, '/').trim();
      String TmpNen = DorroTor.GetMod().getTag(3, DfkID, '/').trim();
      // With a non-empty fourth part all four parts are used as given; otherwise the three parts
      // shift one place and StrLan keeps its default, so 1234/56/7 becomes 9/1234/56/7.
      if (TmpNen.length() > 0)
      {
        StrLan = TmpLan;
        StrGmk = TmpGmk;
        StrZae = TmpZae;
        StrNen = TmpNen;
      }
      else
      {
        StrGmk = TmpLan;
        StrZae = TmpGmk;
        StrNen = TmpZae;
      }
      BayDfkID = StrLan + '/' + StrGmk + '/' + StrZae + '/' + StrNen;
      // For parts 9, 1234, 56 and 7 this yields 9/1234//56/7, while BayDfkID yields 9/1234/56/7.
      GerDfkID = StrLan + '/' + StrGmk + "//" + StrZae + '/' + StrNen;

      DlgExt = new CDialogExtender(DorroTor, this, "res_dfk.gif");

      // jbInit needs DlgExt, because it reads DorroTor and the SQL handle through it.
      jbInit();
    }
    catch (Exception ex)
    {
      // Any failure here is only printed, so the dialog may still be shown only partly built.
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    this.setSize(new Dimension(450, 440));
    // ReadGeneralTab runs its query through this handle.
    SqlSet = DlgExt.DorroTor.GetSql();

    TabbedPane = new JTabbedPane();
    GeneralPanel = new JPanel(new GridBagLayout());
    NutzTabPanel = new JPanel(new GridBagLayout());
    BoschTabPanel = new JPanel(new GridBagLayout());
    NotesPanel = new JPanel(new GridBagLayout());

    ID_Panel = new JPanel(new GridBagLayout());
    DescPanel = new JPanel(new GridBagLayout());
    SizePanel = new JPanel(new GridBagLayout());

    lblGmkNr = new JLabel("Gmk.-Nr.");
    lblGmkNr.setForeground(Color.black);
    lblGmkName = new JLabel("Gemarkung");
    lblGmkName.setForeground(Color.black);
    lblZaehler = new JLabel("Zähler");
    lblZaehler.setForeground(Color.black);
    lblNenner = new JLabel("Nenner");
    lblNenner.setForeground(Color.black);
    lblGmdNr = new JLabel("Gmd.-Nr.");
    lblGmdNr.setForeground(Color.black);
    lblGmdName = new JLabel("Gemeinde");
    lblGmdName.setForeground(Color.black);
    lblLage = new JLabel("Lage");
    lblLage.setForeground(Color.black);
    lblSizeA = new JLabel("Fläche (ALB)");
    lblSizeA.setForeground(Color.black);
    lblSizeA.setText("Fläche (amtlich)");
    lblSizeB = new JLabel("Fläche (berechnet)");
    lblSizeB.setForeground(Color.black);
    lblQm1 = new JLabel("m²");
    lblQm1.setForeground(Color.black);
    lblQm2 = new JLabel("m²");
    lblQm2.setForeground(Color.black);
    lblNotes = new JLabel("Zur Kenntnisnahme:");
    lblNotes.setForeground(Color.black);
    lblStandDfk = new JLabel("Stand der DFK:");
    lblStandDfk.setForeground(Color.black);

    GmkNr = new JTextField();
    GmkNr.setEditable(false);
    GmkNr.setBackground(Color.white);
    GmkNr.setPreferredSize(new Dimension(80, 20));
    GmkNr.setHorizontalAlignment(JTextField.CENTER);

    GmkName = new JTextField();
    GmkName.setEditable(false);
    GmkName.setBackground(Color.white);
    GmkName.setPreferredSize(new Dimension(365, 20));

    Zaehler = new JTextField();
    Zaehler.setEditable(false);
    Zaehler.setBackground(Color.white);
    Zaehler.setPreferredSize(new Dimension(80, 20));
    Zaehler.setHorizontalAlignment(JTextField.CENTER);

    Nenner = new JTextField();
    Nenner.setEditable(false);
    Nenner.setBackground(Color.white);
    Nenner.setPreferredSize(new Dimension(80, 20));
    Nenner.setHorizontalAlignment(JTextField.CENTER);

    GmdNr = new JTextField();
    GmdNr.setEditable(false);
    GmdNr.setBackground(Color.white);
    GmdNr.setPreferredSize(new Dimension(80, 20));
    GmdNr.setHorizontalAlignment(JTextField.CENTER);

    GmdName = new JTextField();
    GmdName.setEditable(false);
    GmdName.setBackground(Color.white);
    GmdName.setPreferredSize(new Dimension(365, 20));

    Lage = new JTextField();
    Lage.setEditable(false);
    Lage.setBackground(Color.white);
    Lage.setPreferredSize(new Dimension(365, 20));

    SizeA = new JTextField();
    SizeA.setEditable(false);
    SizeA.setBackground(Color.white);
    SizeA.setPreferredSize(new Dimension(80, 20));
    SizeA.setHorizontalAlignment(JTextField.CENTER);

    SizeB = new JTextField();
    SizeB.setEditable(false);
    SizeB.setBackground(Color.white);
    SizeB.setPreferredSize(new Dimension(100, 20));
    SizeB.setHorizontalAlignment(JTextField.CENTER);

    // Hinweistext
    Notes = new JTextArea(8, 40);
    Notes.setTabSize(1);
    Notes.setEditable(false);
    Notes.setBackground(Color.white);
    Notes.setMinimumSize(new Dimension(380, 160));
    Notes.setBorder(BorderFactory.createEtchedBorder());
    Notes
        .setText("\n"
            + "*\tIn der Darstellung der Flurstücks-Grenzen können\n"
            + "\tVeränderungen berücksichtigt sein, die noch nicht\n"
            + "\tin das Grundbuch übernommen worden sind.\n\n"
            + "*\tDer Gebäudenachweis kann vom örtlichen Bestand abweichen.\n\n"
            + "*\tFlächenangaben ohne Gewähr!\n"
            + "\tDie Flächengröße kann vom Grundbuch abweichen.");

    // Button
    CallBau = new JButton("Bau", new ImageIcon(this.getClass().getResource(
        "res_bau.png")));
    CallBau.setPreferredSize(new Dimension(78, 28));
    // The button is usable only when a Bau name is configured; OnBau relies on that name to pick
    // the command form.
    CallBau.setEnabled(DlgExt.DorroTor.GetBauName().length() > 0);
    if (CallBau.isEnabled())
      CallBau.setToolTipText(DlgExt.DorroTor.GetBauName() + " Bau aufrufen");
    StandDfk = new JTextField();
    StandDfk.setEditable(false);
    StandDfk.setBackground(Color.white);
    StandDfk.setMinimumSize(new Dimension(100, 20));
    StandDfk.setHorizontalAlignment(JTextField.CENTER);
    if (DlgExt.DorroTor != null)
      StandDfk.setText(DlgExt.DorroTor.GetStandDfk());

    // Kennungs-Panel
    ID_Panel.add(GmdNr, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    ID_Panel.add(GmkNr, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 15, 0,
            0), 0, 0));
    ID_Panel.add(Zaehler, new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0,
            0), 0, 0));
    ID_Panel.add(Nenner, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 15, 0, 0), 0, 0));

    ID_Panel.add(lblGmdNr, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 0, 0, 0), 0, 0));
    ID_Panel.add(lblGmkNr, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 0,
            0), 0, 0));
    ID_Panel.add(lblZaehler, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 0,
            0), 0, 0));
    ID_Panel.add(lblNenner, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 0,
            0), 1, 0));

    DescPanel.add(lblGmdName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 0,
            0), 0, 0));
    DescPanel.add(GmdName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    DescPanel.add(lblGmkName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 0,
            0), 0, 0));
    DescPanel.add(GmkName, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    DescPanel.add(lblLage, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 0,
            0), 0, 0));
    DescPanel.add(Lage, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));

    SizePanel.add(SizeA, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    SizePanel.add(lblQm1, new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0,
            0), 0, 0));
    SizePanel.add(SizeB, new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 45, 3, 0), 0, 0));
    SizePanel.add(lblQm2, new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 0));
    SizePanel.add(lblSizeA, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 0,
            0), 0, 0));
    SizePanel.add(lblSizeB, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 45, 0,
            0), 0, 0));

    GeneralPanel.add(ID_Panel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    GeneralPanel.add(DescPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    GeneralPanel.add(SizePanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    GeneralPanel.add(CallBau, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));

    // Nutzungs-Reiter
    NutzPanel = new CNutzPanel(DlgExt.DorroTor);
    NutzTabPanel.add(NutzPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));

    // Bonitäten-Reiter
    BoschPanel = new CBoschPanel(DlgExt.DorroTor);
    BoschTabPanel.add(BoschPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));

    // Hinweise-Reiter
    NotesPanel.add(lblNotes, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 5,
            0), 0, 0));
    NotesPanel.add(Notes, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    NotesPanel.add(lblStandDfk, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0,
            0), 0, 0));
    // Shares the grid cell of lblStandDfk; the left inset of 90 moves the field to the right of
    // the label text.
    NotesPanel.add(StandDfk, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 90, 0,
            0), 0, 0));

    MainPanel = new JPanel();
    MainPanel.setLayout(new BorderLayout());
    this.getContentPane().add(MainPanel);

    // The order of these tabs fixes their indices 0 to 3, which CheckTab maps to its cases;
    // reordering tabs needs the switch changed to match.
    TabbedPane.setPreferredSize(new Dimension(420, 280));
    MainPanel.add(TabbedPane, null);
    TabbedPane.addTab("Allgemein", GeneralPanel);
    TabbedPane.addTab("Nutzung", null, NutzTabPanel, "Tatsächliche Nutzung");
    TabbedPane.addTab("Bosch", null, BoschTabPanel, "Bodenschätzung");
    TabbedPane.addTab("Hinweise", NotesPanel);

    DlgExt.DoPack();

    // MaxTabs and TabRead must be set before CheckTab is first called, because CheckTab indexes
    // TabRead.
    MaxTabs = TabbedPane.getTabCount();
    TabRead = new boolean[MaxTabs];
    for (int idx = 0; idx < MaxTabs; idx++)
    {
      TabRead[idx] = false;
    }
    // The first tab becomes selected while no change listener exists yet, so its read is started
    // here directly.
    CheckTab(0);

    TabbedPane.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        OnChangeTab(e);
      }
    });

    // Typing Escape closes the dialog without setting a close status.
    this.addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        OnKeyTyped(e);
      }
    });

    CallBau.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        OnBau(e);
      }
    });
  }

  // Thread Handling ----------------------------------------------------------

  protected void CheckTab(int TabIdx)
  {
    // Nothing happens for a tab already read; for tabs 0 to 2 a non-null thread field means a read
    // is still running, so selecting the tab again does not start a second one.
    if ((TabIdx < MaxTabs) && !TabRead[TabIdx])
    {
      switch (TabIdx)
      {
        case 0:
          if (GeneralRead == null)
          {
            GeneralRead = new CGenericReadThread(this, 1);
            GeneralRead.start();
          }
          break;
        case 1:
          if (NutzungRead == null)
          {
            NutzungRead = new CGenericReadThread(this, 2);
            NutzungRead.start();
          }
          break;
        case 2:
          if (BoschRead == null)
          {
            BoschRead = new CGenericReadThread(this, 3);
            BoschRead.start();
          }
          break;
        case 3:
          // The notes tab holds only fixed text, so it is marked read without any thread.
          TabRead[3] = true;
          break;
        default:
          // Locking System.err keeps this message from interleaving with output that other threads
          // print while holding the same lock.
          synchronized (System.err)
          {
            System.err.println("CDlgDfk: CheckTab can't map TabIdx = "
                + TabIdx + ".");
          }
          break;
      }
    }
  }

  /**
   * Called by each reader at its end with its own thread field; clearing that field lets CheckTab
   * start a new read later if the tab is still unread.
   */
  private void ResetThread(CGenericReadThread ReadThread)
  {
    if (ReadThread != null)
    {
      if (ReadThread == GeneralRead)
        GeneralRead = null;
      else if (ReadThread == NutzungRead)
        NutzungRead = null;
      else if (ReadThread == BoschRead)
        BoschRead = null;
      // The wait cursor set by ReadGeneralTab is removed only once no read thread is left, so a
      // running usage or Bosch read keeps it in place.
      if (GeneralRead == null && NutzungRead == null && BoschRead == null)
        MainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  // Reiter-Funktionen
  // Allgemeiner Reiter
  protected void ReadGeneralTab()
  {
    // The owner prefix is used only by the statements for database types 1 and 4.
    String SqlOwner = "nobody";
    String SqlID = DlgExt.DorroTor.GetSqlId();
    String SqlCon = DlgExt.DorroTor.GetDfkConnect();
    SetBox Result = new SetBox();
    InfoBox Header = new InfoBox();
    int Records = 0;

    this.MainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      String SelectStr;
      // The database type of the connection selects the table and column names; every branch must
      // return the same nine columns in the same order, because the code below reads them by
      // position.
      switch (DlgExt.DorroTor.GetSql().getDatabaseType(SqlCon))
      {
        case 1:
        case 4:
          SqlOwner = "RIS";
          SelectStr = "Select f.GMKGCODE,f.ZAEHLER,f.NENNER,"
              + "f.GEMEINDE," + SqlOwner + ".GEM.NAME," + SqlOwner
              + ".GEMARK.GMKG_NAME," + "f.LAGE,f.AFL,f.GIS_FL" + " from "
              + SqlOwner + ".FLURSTÜCKE as f," + SqlOwner + ".GEM,"
              + SqlOwner + ".GEMARK" + " where f." + SqlID + "='"
              + BayDfkID.replace("'", "''")
              + "' and " + "f.GEMEINDE=" + SqlOwner
              + ".GEM.CODE and " + "f.GMKGCODE=" + SqlOwner
              + ".GEMARK.GMKG_SCHL_NUM";
          break;
        case 2:
          // Only the connection named StdConnect uses the RIS_GM and RIS_GEMARK tables with their
          // own column names.
          if ("StdConnect".compareTo(SqlCon) == 0)
          {
            SelectStr = "Select f.GMN,f.ZAE,f.NEN,"
                + "f.GEMEINDE,RIS_GM.GEMNAM,RIS_GEMARK.GEMARK_NAM,"
                + "f.LAGE,f.AFL,f.KU_GERFLAE" + " from FLURSTÜCKE as f,"
                + "RIS_GM,RIS_GEMARK" + " where f." + SqlID + "='"
                + BayDfkID.replace("'", "''")
                + "' and f.GEMEINDE=RIS_GM.GEMSCHL" + " and f.GMN"
                + "=RIS_GEMARK.GEMARK_NR and " + "f.GEMEINDE"
                + "=RIS_GEMARK.GKZ";
          }
          else
          {
            SelectStr = "Select f.GMKGCODE,f.ZAEHLER,f.NENNER,"
                + "f.GEMEINDE,GEM.NAME,GEMARK.GMKG_NAME,"
                + "f.LAGE,f.AFL,f.GIS_FL" + " from FLURSTÜCKE as f,"
                + "GEM,GEMARK" + " where f." + SqlID + "='"
                + BayDfkID.replace("'", "''")
                + "' and f.GEMEINDE=GEM.CODE and f.GMKGCODE=GEMARK.GMKG_SCHL_NUM";
          }
          break;
        case 5:
          // This type is queried by the three numeric key parts instead of the key column;
          // toPlainString turns 0056 into 56, and a part that is not a number throws and ends in
          // the catch below.
          SelectStr = "Select FLST.GEMARKUNG,FLST.ZAEHLER,FLST.NENNER,"
              + "FLST.GEMEINDE,GEM.NAME,GEMARK.GMKG_NAME,"
              + "FLST.LAGE,FLST.GIS_FL as AFL,FLST.GIS_FL" + " from FLST,"
              + "GEM,GEMARK" + " where (FLST.GEMARKUNG="
              + new BigDecimal(StrGmk).toPlainString()
              + " and FLST.ZAEHLER=" + new BigDecimal(StrZae).toPlainString()
              + " and FLST.NENNER=" + new BigDecimal(StrNen).toPlainString()
              + ")" + " and FLST.GEMEINDE=GEM.CODE and FLST.GEMARKUNG=GEMARK.GMKG_SCHL_NUM";
          break;
        default:
          // No statement exists for other types; this text is passed to sqlSelect as the
          // statement.
          SelectStr = "Unknown Database Type";
      }
      if (DlgExt.DorroTor.GetMod().isDiagMode())
        System.out.println("DorroTor ReadGeneralTab Con=" + SqlCon + " Sql="
            + SelectStr);
      String Error;
      // sqlSelect returns an error text on failure and null on success, with the rows in
      // Result.Set.
      if ((Error = SqlSet.sqlSelect(SqlCon, SelectStr, Result, Header, true)) != null)
      {
        System.err.println("CDlgDfk Sql=" + SelectStr);
        System.err.println("CDlgDfk Error=" + Error);
      }
      else if (Result.Set != null && (Records = Result.Set.length) == 1)
      {
        // Set only when exactly one row comes back. Columns 0 to 3 must arrive as BigDecimal or
        // Integer; any other type, or null, throws and ends the read in the catch below, which
        // marks the tab unread again.
        TabRead[0] = true;
        // Gmk Nr
        if (Result.Set[0][0] instanceof BigDecimal)
          GmkNr.setText(String.valueOf(((BigDecimal) Result.Set[0][0])
              .intValue()));
        else if (Result.Set[0][0] instanceof Integer)
          GmkNr.setText(String.valueOf(((Integer) Result.Set[0][0]).intValue()));
        else
          throw new ClassCastException("Error casting from "
              + Result.Set[0][0].getClass().getName());
        // Zähler
        if (Result.Set[0][1] instanceof BigDecimal)
          Zaehler.setText(String.valueOf(((BigDecimal) Result.Set[0][1])
              .intValue()));
        else if (Result.Set[0][1] instanceof Integer)
          Zaehler.setText(String.valueOf(((Integer) Result.Set[0][1])
              .intValue()));
        else
          throw new ClassCastException("Error casting from "
              + Result.Set[0][1].getClass().getName());
        // Nenner
        if (Result.Set[0][2] instanceof BigDecimal)
          Nenner.setText(String.valueOf(((BigDecimal) Result.Set[0][2])
              .intValue()));
        else if (Result.Set[0][2] instanceof Integer)
          Nenner.setText(String.valueOf(((Integer) Result.Set[0][2])
              .intValue()));
        else
          throw new ClassCastException("Error casting from "
              + Result.Set[0][2].getClass().getName());
        // Gde Nr
        int Gkz = 0;
        if (Result.Set[0][3] instanceof BigDecimal)
          Gkz = ((BigDecimal) Result.Set[0][3]).intValue();
        else if (Result.Set[0][3] instanceof Integer)
          Gkz = ((Integer) Result.Set[0][3]).intValue();
        else
          throw new ClassCastException("Error casting from "
              + Result.Set[0][3].getClass().getName());
        // A value between 1 and 999999 gets 9000000 added, e.g. 162000 becomes 9162000; zero,
        // negative values and values from 1000000 up are shown unchanged.
        if (Gkz > 0 && Gkz < 1000000)
          Gkz += 9000000;
        GmdNr.setText(String.valueOf(Gkz));
        // Gemeinde
        if (Result.Set[0][4] != null)
          GmdName.setText((String) Result.Set[0][4]);
        // Gemarkung
        if (Result.Set[0][5] != null)
          GmkName.setText((String) Result.Set[0][5]);
        // Lage
        if (Result.Set[0][6] != null)
          Lage.setText((String) Result.Set[0][6]);
        // Fläche
        if (Result.Set[0][7] != null)
          if (Result.Set[0][7] instanceof BigDecimal)
            SizeA.setText(String
                .valueOf(((BigDecimal) Result.Set[0][7]).intValue()));
          else if (Result.Set[0][7] instanceof Double)
            SizeA.setText(String.valueOf(((Double) Result.Set[0][7])
                .intValue()));
          else if (Result.Set[0][7] instanceof Integer)
            SizeA.setText(String.valueOf(((Integer) Result.Set[0][7])
                .intValue()));
          else
            throw new ClassCastException("Error casting from "
                + Result.Set[0][7].getClass().getName());
        // Fläche geo
        if (Result.Set[0][8] != null)
        {
          // Three decimals with no grouping; the point is then turned into a comma, so 1234.5
          // shows as 1234,500.
          DecimalFormat FormatD3 = new DecimalFormat("#0.000");
          if (Result.Set[0][8] instanceof BigDecimal)
            SizeB.setText(FormatD3
                .format(((BigDecimal) Result.Set[0][8]).doubleValue()).replace(
                    '.', ','));
          else if (Result.Set[0][8] instanceof Double)
            SizeB.setText(FormatD3.format(((Double) Result.Set[0][8])
                .doubleValue()).replace('.', ','));
          else if (Result.Set[0][8] instanceof Float)
            SizeB.setText(FormatD3.format(((Float) Result.Set[0][8])
                .doubleValue()).replace('.', ','));
          else
            throw new ClassCastException("Error casting from "
                + Result.Set[0][8].getClass().getName());
        }
      }
    }
    catch (Throwable ex)
    {
      // Fields filled before the failure keep their text, although the tab is marked unread and
      // will be queried again.
      ex.printStackTrace();
      Records = 0;
      TabRead[0] = false;
    }
    // Runs after the catch, so the thread slot is cleared even when the query or a cast fails.
    // Records is 0 on a query error or a failed read and holds the row count otherwise, so zero
    // or several rows also raise the message.
    ResetThread(GeneralRead);
    if (Records != 1)
      DlgExt.DorroTor.MessageBox("Die Flurstücks-Nr. " + BayDfkID
          + " (Allgemein)\nkonnte nicht gelesen werden.");
  }

  // Nutzungs-Reiter
  protected void ReadNutzTab()
  {
    // With no NB connection set, nothing is read and the flag stays false, so each later selection
    // of the tab starts a thread that again does nothing.
    if (DlgExt.DorroTor.GetNB_Connect().length() > 0)
      TabRead[1] = NutzPanel.ReadNutzung(GerDfkID);
    ResetThread(NutzungRead);
  }

  // Bonitäts-Reiter
  protected void ReadBoschTab()
  {
    // Same rule as the usage tab: an empty NB connection leaves the tab unread.
    if (DlgExt.DorroTor.GetNB_Connect().length() > 0)
      TabRead[2] = BoschPanel.ReadBosch(GerDfkID);
    ResetThread(BoschRead);
  }

  // Callback-Handling --------------------------------------------------------

  void OnChangeTab(ChangeEvent e)
  {
    // The selected tab's index goes straight to CheckTab, which starts its read if needed.
    CheckTab(TabbedPane.getSelectedIndex());
  }

  void OnKeyTyped(KeyEvent e)
  {
    // Compares the typed character with the Escape key code 27.
    if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
      Close(false);
  }

  // call Bau
  void OnBau(ActionEvent e)
  {
    String Cmd = "";
    String Bau = DlgExt.DorroTor.GetBauName();
    String Usr = DlgExt.DorroTor.GetBauUsr();
    String Pwd = DlgExt.DorroTor.GetBauPwd();

    // Credentials are asked for only when logon is required and either value is missing; otherwise
    // the stored values are used as they are.
    if (DlgExt.DorroTor.GetBauLogon())
    {
      if (Usr.length() == 0 || Pwd.length() == 0)
      {
        CBauDfkLogon Logon = new CBauDfkLogon(DlgExt.DorroTor, Bau
            + " Bau Anmeldung");
        Logon.setVisible(true);
        // Any close status other than 1 cancels the call without running anything.
        if (Logon.DlgExt.CloseStatus != 1)
          return;
        Usr = Logon.GetUsr();
        Pwd = Logon.GetPwd();
        // Storing the entered values means later clicks skip the logon dialog.
        DlgExt.DorroTor.SetBauUsr(Usr);
        DlgExt.DorroTor.SetBauPwd(Pwd);
      }
    }

    // For a Bau name other than ots or kolibri, Cmd stays empty. Exec then fails because no
    // program can be started for an empty command, and the result keeps return code -1.
    if (Bau.compareToIgnoreCase("ots") == 0)
    {
      // A program setting that starts with http is built into a URL, and OnBauCmd then opens it
      // instead of running a process.
      if (DlgExt.DorroTor.GetBauPrg().startsWith("http"))
      {
        Cmd = DlgExt.DorroTor.GetBauPrg()
            + "?reloadMain=true&gkz="
            + GmkNr.getText()
            + "&flur1="
            + Zaehler.getText()
            + "&flur2="
            + Nenner.getText()
            + "&fileKey=-1&mandant=1" + "&kn=" + Usr;
      }
      else
      {
        // The text is later split at whitespace into separate arguments, so FLUR3= is passed with
        // an empty value and the password becomes part of the UID, PWD argument list.
        Cmd = DlgExt.DorroTor.GetBauPrg() + " UID=" + Usr + " PWD=" + Pwd
            + " GKZ=" + GmkNr.getText() + " FLUR1=" + Zaehler.getText()
            + " FLUR2=" + Nenner.getText() + " FLUR3=" + " KEYAZ=-1";
      }
    }
    else if (Bau.compareToIgnoreCase("kolibri") == 0)
    {
      Cmd = DlgExt.DorroTor.GetBauPrg() + " GKZ=" + GmkNr.getText() + " ZAE="
          + Zaehler.getText() + " NEN=" + Nenner.getText();
    }
    // The command runs on its own thread so that waiting for the process does not block the
    // dialog; this thread is not tracked in the thread fields and does not affect the cursor.
    new CGenericReadThread(this, 8, Cmd).start();
  }

  void OnBauCmd(String Cmd)
  {
    // Only the http form is opened as a URL; any other text is started as a process.
    if (Cmd.startsWith("http"))
    {
      DlgExt.DorroTor.ShowUrl(Cmd);
      if (DlgExt.DorroTor.GetMod().isDiagMode())
        System.out.println("Bau Command = " + Cmd);
    }
    else
    {
      // The result is used only for the diagnostic output below.
      SysResult Result = Exec(Cmd);
      // Passwort nicht im Klartext ausgeben
      if (DlgExt.DorroTor.GetMod().isDiagMode())
        System.out.println("Bau Command = " + Cmd.replaceAll("PWD=\\S*", "PWD=***")
            + "\n" + "    Result = "
            + Result.Return + "  Output = " + Result.Output);
    }
  }

  // Utility ------------------------------------------------------------------

  private void Close(boolean ok)
  {
    // Only a true argument sets the close status to 1; Escape passes false, so the status is left
    // as it was.
    if (ok)
      DlgExt.CloseStatus = 1;
    // Close Dialog
    this.dispose();
  }

  /**
   * Pairs the collected output with the exit code; Exec returns Error and -1 when the process
   * could not be run.
   */
  class SysResult
  {
    public String Output = "";

    public int Return = -1;

    public SysResult(String out, int ret)
    {
      Output = out;
      Return = ret;
    }
  }

  /**
   * Runs Cmd as a process and waits for it; any exception leaves the result at Error and -1.
   */
  private SysResult Exec(String Cmd)
  {
    int Val = -1;
    String Res = "Error";
    String Tmp = "";
    try
    {
      // The command is split at every run of whitespace, so no single argument, including the
      // program path, can contain a space.
      Process Proc = new ProcessBuilder(Cmd.trim().split("\\s+")).redirectErrorStream(true).start();
      InputStream Output;
      BufferedReader InStream;
      String Ins;

      // Error output is merged into standard output, so a full error pipe can't block the program
      // while standard output is read; both land in one string in the order written. waitFor is
      // called only after the output is drained.
      Output = Proc.getInputStream();
      InStream = new BufferedReader(new InputStreamReader(Output));
      if (InStream != null)
      {
        while ((Ins = InStream.readLine()) != null)
          Tmp += Ins + "\n";
        InStream.close();
      }
      Output.close();

      Proc.waitFor();
      // Set only after waitFor returns, so a successful run replaces both -1 and Error.
      Val = Proc.exitValue();
      Res = Tmp;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return new SysResult(Res, Val);
  }

  // Thread-Class -------------------------------------------------------------

  class CGenericReadThread extends Thread
  {
    /**
     * The dialog whose method run calls; it is always cast to CDlgDfk.
     */
    private Object Reference = null;

    /**
     * Only the command text for type 8; the read types leave it null.
     */
    private Object Parameter = null;

    /**
     * Selects the work in run: 1 general, 2 usage, 3 Bosch, 8 Bau command; any other value does
     * nothing.
     */
    private int RefType = 0;

    public CGenericReadThread(Object Ref, int Type, Object Param)
    {
      Reference = Ref;
      RefType = Type;
      Parameter = Param;
    }

    public CGenericReadThread(Object Ref, int Type)
    {
      Reference = Ref;
      RefType = Type;
    }

    public void run()
    {
      try
      {
        // Exceptions from the called method are only printed; each read method calls ResetThread
        // itself, so an exception thrown before that call leaves its thread field set.
        switch (RefType)
        {
          case 1:
            ((CDlgDfk) Reference).ReadGeneralTab();
            break;
          case 2:
            ((CDlgDfk) Reference).ReadNutzTab();
            break;
          case 3:
            ((CDlgDfk) Reference).ReadBoschTab();
            break;
          case 8:
            ((CDlgDfk) Reference).OnBauCmd((String) Parameter);
            break;
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }
}

/*
 * Modal about dialog showing vendor, contact and version text with a clickable web link. jbInit
 * builds the labels and a styled text pane and lets DlgExt scale, pack and center them. It then
 * registers a global KeyEventDispatcher plus mouse and button listeners. Enter, Escape, the OK
 * button and closing the window all lead to the overridden dispose, which unregisters the
 * dispatcher before releasing the window. No close status is recorded.
 */
package DorroTor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class CDlgAbout extends JDialog{

  // Konstruktion ---------------------------------------------------------------------------------

  protected CDialogExtender DlgExt = null;   // Gemeinsame Dialog-Funktionalität

  protected  JPanel             MainPanel        = null;
  private    JButton            btnOK            = null;
  private    JTextPane          WebUrl           = null;
  private    JLabel             GUC_Logo         = null;
  private    JLabel             lblText1         = null;
  private    JLabel             lblText2         = null;
  private    JLabel             lblText3         = null;
  private    JLabel             lblText4         = null;
  private    JLabel             lblText5         = null;
  private    JLabel             lblText6         = null;
  private    JLabel             lblText7         = null;
  private    JLabel             lblText8         = null;
  private    JLabel             lblText9         = null;
  private    JLabel             lblText10        = null;
  private    JLabel             lblText11        = null;
  private    JLabel             lblText12        = null;
  private    JLabel             lblText13        = null;
  private    JLabel             lblText14        = null;
  private    KeyEventDispatcher Dispatcher       = null;   // Enter and Escape, until dispose

  // ----------------------------------------------------------------------------------------------

  public CDlgAbout( CDorroTor mod, String Title ){
    // Modal: showing this dialog blocks the caller until dispose runs.
    super( mod.GetMod().getToplevelFrame(), Title, true );
    try{
      DlgExt = new CDialogExtender( mod, this, "res_dfk.gif" );
      jbInit();
    }catch( Throwable ex ){
      // Failures are only printed. If jbInit stops before registration, Dispatcher stays null;
      // dispose then passes null to removeKeyEventDispatcher, which ignores it.
      ex.printStackTrace();
    }
  }

  // ----------------------------------------------------------------------------------------------

  void jbInit() throws Exception{

      // Replaced by the packed size once CenterParent runs.
      this.setSize(new Dimension(550, 385));
      GUC_Logo = new JLabel(new ImageIcon(this.getClass().getResource("res_guc_logo.gif")));
      btnOK = new JButton("OK");
      btnOK.setPreferredSize(new Dimension(90, 28));
      WebUrl = new JTextPane();
      // Transparent and read-only, so the pane looks like a label while still carrying underlined
      // styled text and a hand cursor.
      WebUrl.setOpaque(false);
      WebUrl.setEditable( false );
      // Explicitly set fonts go through DlgExt.ScaleFont so they follow the same UI scale as the
      // rest of the content.
      WebUrl.setFont( DlgExt.ScaleFont( new Font("Dialog", Font.BOLD, 12) ) );
      WebUrl.setForeground(Color.blue);
      WebUrl.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
      SimpleAttributeSet SimpleSet = new SimpleAttributeSet();
      // The underline comes from this attribute set applied to the inserted text, while the pane's
      // font and colour apply to all of its text.
      StyleConstants.setUnderline( SimpleSet, true );
      StyledDocument StyleDoc = WebUrl.getStyledDocument();
      StyleDoc.insertString( 0, "www.vendor.example", SimpleSet );
      lblText1 = new JLabel("Programmentwicklung und Support:");
      lblText1.setForeground(Color.black);
      lblText2 = new JLabel("Musterfirma");
      lblText2.setFont( DlgExt.ScaleFont( new Font("Serif", Font.BOLD, 28) ) );
      lblText2.setForeground(Color.black);
      lblText3 = new JLabel("Softwareentwicklung und Beratung");
      lblText3.setForeground(Color.black);
      lblText4 = new JLabel("Musterstra\u00dfe 1");
      lblText4.setForeground(Color.black);
      lblText5 = new JLabel("D - 12345 Musterstadt");
      lblText5.setForeground(Color.black);
      lblText6 = new JLabel("Tel:  000 / 0000000");
      lblText6.setForeground(Color.black);
      lblText7 = new JLabel("Web:");
      lblText7.setForeground(Color.black);
      lblText8 = new JLabel("e-mail:  support@vendor.example");
      lblText8.setForeground(Color.black);
      lblText9 = new JLabel("DFK Modul");
      lblText9.setFont( DlgExt.ScaleFont( new Font("Serif", Font.BOLD, 22) ) );
      lblText9.setForeground(Color.black);
      // Shows the version constant from CDorroTor.
      lblText10 = new JLabel("Version " + CDorroTor.Version);
      lblText10.setForeground(Color.black);
      lblText11 = new JLabel("Fachliche Betreuung:");
      lblText11.setForeground(Color.black);
      lblText11.setHorizontalAlignment(SwingConstants.LEFT);
      lblText12 = new JLabel("Max Mustermann");
      lblText12.setForeground(Color.black);
      lblText13 = new JLabel("Entwicklung und technische Leitung:");
      lblText13.setForeground(Color.black);
      lblText14 = new JLabel("Erika Musterfrau");
      lblText14.setForeground(Color.black);

      MainPanel = new JPanel();
      MainPanel.setLayout(new GridBagLayout());
      this.getContentPane().add(MainPanel);
      // Row 12 lies below everything else, spans all three columns and is centered.
      MainPanel.add(btnOK, new GridBagConstraints(0, 12, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 0, 14, 0), 0, 0));
      // The logo fills column 0 across rows 0 to 8. The captions in rows 9 and 10 start in column
      // 0 and span two columns, anchored right.
      MainPanel.add(GUC_Logo, new GridBagConstraints(0, 0, 1, 9, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
      MainPanel.add(lblText1, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
      MainPanel.add(lblText2, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 10, 0, 0), 0, 0));
      MainPanel.add(lblText3, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
      MainPanel.add(lblText4, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(14, 10, 0, 0), 0, 0));
      MainPanel.add(lblText5, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));
      MainPanel.add(lblText6, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));
      MainPanel.add(lblText7, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));
      // Shares cell (1,6) with the caption added just before it. The 44-pixel left inset moves the
      // link to the right of that caption, and the -1 top inset nudges it up a pixel. ipadx 75
      // widens it beyond its preferred width.
      MainPanel.add(WebUrl, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(-1, 44, 0, 0), 75, 0));
      MainPanel.add(lblText8, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 14, 0), 0, 0));
      // The east-anchored items in column 1 keep a 66-pixel right gap, and the column 2 items use
      // a -42 left inset to reach back into that gap. Each pair therefore ends up about 24 pixels
      // apart across the column boundary.
      MainPanel.add(lblText9, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 66), 0, 0));
      MainPanel.add(lblText10, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, -42, 9, 0), 0, 0));
      MainPanel.add(lblText11, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 66), 0, 0));
      MainPanel.add(lblText12, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, -42, 0, 0), 0, 0));
      MainPanel.add(lblText13, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 66), 0, 0));
      MainPanel.add(lblText14, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, -42, 0, 0), 0, 0));

			// Called once all components are in place, since it scales and packs the whole content
			// pane.
			DlgExt.CenterParent();

			// EventListeners binden
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher( Dispatcher = new KeyEventDispatcher(){
        public boolean dispatchKeyEvent(KeyEvent e) {
          return OnKeyEvent( e );
        }
      });
      WebUrl.addMouseListener( new java.awt.event.MouseAdapter(){
        public void mouseClicked( MouseEvent e ){
          // A click anywhere in the pane asks CDorroTor to open the vendor web page.
          DlgExt.DorroTor.ShowUrl( "http://www.vendor.example" );
        }
      } );
      btnOK.addActionListener( new java.awt.event.ActionListener(){
        public void actionPerformed( ActionEvent e ){
          Close( true );
        }
      } );

  }

  // Eventbehandlung ------------------------------------------------------------------------------

  boolean OnKeyEvent( KeyEvent e ){
    // Only KEY_PRESSED acts, so the typed and released events of the same keystroke do nothing.
    if( e.getID() == KeyEvent.KEY_PRESSED ){
      switch( e.getKeyCode() ){
        case KeyEvent.VK_ENTER:
          Close( true );
          break;
        case KeyEvent.VK_ESCAPE:
          Close( false );
          break;
      }
    }
    // Returning false lets the event continue to its normal target, so the key still reaches the
    // component that has focus.
    return false;
  }

  // Every way of closing ends in dispose, which also removes the key dispatcher of jbInit.
  public void dispose(){
    // Removing a dispatcher that is not registered, or null, does nothing, so repeated dispose
    // calls are harmless here.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher( Dispatcher );
    super.dispose();
  }

  // Dialog verlassen -----------------------------------------------------------------------------

  private void Close( boolean ok ){
		// The ok flag is not read: confirming and cancelling both just dispose.
		dispose();
  }

  // ----------------------------------------------------------------------------------------------

}

/*
 * Modal login dialog that collects a user name and a password and records in the shared
 * CDialogExtender whether the user confirmed. The constructor builds the widgets in jbInit, lets
 * DlgExt scale, pack and center them, then wires the key and button listeners. OK, Enter, Cancel
 * and Escape all lead to Close, which disposes the dialog. Close sets DlgExt.CloseStatus to 1 only
 * for a confirmed, non-empty user name. Callers read the entered values afterwards through GetUsr
 * and GetPwd.
 */
package DorroTor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class CBauDfkLogon extends JDialog{

  // Konstruktion ---------------------------------------------------------------------------------

  protected  CDialogExtender    DlgExt           = null;              // Gemeinsame Dialog-Funktionalität
  protected  JPanel             MainPanel        = null;
  private    JTextField         Username         = null;
  private    JPasswordField     Password         = null;
  private    JButton            btnOK            = null;
  private    JButton            btnCancel        = null;
  private    JLabel             KEY_Icon         = null;
  private    JLabel             lblText1         = null;
  private    JLabel             lblText2         = null;
  private    JLabel             lblUsr           = null;
  private    JLabel             lblPwd           = null;

  // ----------------------------------------------------------------------------------------------

  public CBauDfkLogon( CDorroTor mod, String Title ){
    // Modal owner: showing this dialog blocks the caller until dispose runs in Close or the window
    // is closed from its frame.
    super( mod.GetMod().getToplevelFrame(), Title, true );
    try{
      DlgExt = new CDialogExtender( mod, this, "res_key.gif" );
      jbInit();
    }catch( Throwable ex ){
      // Any setup failure is only printed, so the object is still returned, possibly with some
      // fields left null.
      ex.printStackTrace();
    }
  }

  // ----------------------------------------------------------------------------------------------

  void jbInit() throws Exception{

      // Superseded once CenterParent packs the dialog to its preferred layout size.
      this.setSize(new Dimension(320, 190));

      KEY_Icon = new JLabel(new ImageIcon(this.getClass().getResource("res_keys.gif")));
      btnOK = new JButton("OK");
      btnOK.setPreferredSize(new Dimension(90, 28));
      // Starts disabled, and only the user-name key listener below enables it. While it is
      // disabled, Enter beeps instead of closing.
      btnOK.setEnabled( false );
      btnCancel = new JButton("Abbruch");
      btnCancel.setPreferredSize(new Dimension(90, 28));
      Username = new JTextField();
      Username.setPreferredSize(new Dimension(160, 20));
      Password = new JPasswordField();
      Password.setPreferredSize(new Dimension(160, 20));
      lblText1 = new JLabel("Geben Sie Ihren Benutzernamen");
      lblText1.setForeground(Color.black);
      lblText2 = new JLabel("und ein g\u00fcltiges Kennwort ein.");
      lblText2.setForeground(Color.black);
      lblUsr = new JLabel("Benutzer:");
      lblUsr.setForeground(Color.black);
      lblPwd = new JLabel("Kennwort:");
      lblPwd.setForeground(Color.black);

      MainPanel = new JPanel();
      MainPanel.setLayout(new GridBagLayout());
      this.getContentPane().add(MainPanel);
      // Column 0 holds the key icon and the two field captions; column 1 holds the text lines, the
      // input fields and both buttons.
      MainPanel.add(Username, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 0, 0, 0), 0, 0));
      MainPanel.add(Password, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
      MainPanel.add(btnOK, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 0, 14, 0), 0, 0));
      // Shares cell (1,4) with OK, which is anchored west while Cancel is anchored east. The
      // 102-pixel left inset exceeds OK's 90-pixel width, so the two buttons sit side by side
      // about 12 pixels apart.
      MainPanel.add(btnCancel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(16, 102, 14, 14), 0, 0));
      MainPanel.add(KEY_Icon, new GridBagConstraints(0, 0, 1, 5, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 10, 0, 10), 0, 0));
      MainPanel.add(lblText1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
      MainPanel.add(lblText2, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      MainPanel.add(lblUsr, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(16, 10, 0, 8), 0, 0));
      MainPanel.add(lblPwd, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 10, 0, 8), 0, 0));

			// Must follow all the add calls, because it scales and packs the whole content pane
			// and sizes the dialog from it.
			DlgExt.CenterParent();

			// EventListeners binden
      Username.addKeyListener( new java.awt.event.KeyAdapter(){
        public void keyTyped( KeyEvent e ){
          OnKey( e );
        }
        public void keyReleased( KeyEvent e ){
          // Checked on release, when the field text already reflects the key, so deleting the last
          // character disables OK again.
          btnOK.setEnabled( Username.getText().length() > 0 );
        }
      } );
      Password.addKeyListener( new java.awt.event.KeyAdapter(){
        public void keyTyped( KeyEvent e ){
          OnKey( e );
        }
      } );
      btnOK.addActionListener( new java.awt.event.ActionListener(){
        public void actionPerformed( ActionEvent e ){
          OnOK( e );
        }
      } );
      // Focus can rest on either button, so both buttons forward typed keys to the same Enter and
      // Escape handling as the fields.
      btnOK.addKeyListener( new java.awt.event.KeyAdapter(){
        public void keyTyped( KeyEvent e ){
          OnKey( e );
        }
      } );
      btnCancel.addActionListener( new java.awt.event.ActionListener(){
        public void actionPerformed( ActionEvent e ){
          OnCancel( e );
        }
      } );
      btnCancel.addKeyListener( new java.awt.event.KeyAdapter(){
        public void keyTyped( KeyEvent e ){
          OnKey( e );
        }
      } );

  }

  // ----------------------------------------------------------------------------------------------

	public String GetUsr(){
		return Username.getText();
	}

  // ----------------------------------------------------------------------------------------------

	public String GetPwd(){
		// Copies the password characters into a new String.
		return new String( Password.getPassword() );
	}

  // Eventbehandlung ------------------------------------------------------------------------------

  void OnOK( ActionEvent e ){
     Close( true );
  }

  // ----------------------------------------------------------------------------------------------

  void OnCancel( ActionEvent e ){
     Close( false );
  }

  // ----------------------------------------------------------------------------------------------

  void OnKey( KeyEvent e ){
     CheckKey( e );
  }

  // Tastendruck behandeln ------------------------------------------------------------------------

  private void CheckKey( KeyEvent e ){
    // keyTyped events carry characters, and the VK_ESCAPE and VK_ENTER codes equal the escape (27)
    // and newline (10) characters, so comparing getKeyChar against them works here.
    if( e.getKeyChar() == KeyEvent.VK_ESCAPE ){
      Close( false );
    }

    if( e.getKeyChar() == KeyEvent.VK_ENTER ){
      // Enter confirms only while OK is enabled, that is, after a non-empty user name has been
      // typed.
      if( btnOK.isEnabled() ){
        Close( true );
      }else{
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }

  // Dialog verlassen -----------------------------------------------------------------------------

  private void Close( boolean ok ){
    // A confirm with an empty user name returns without disposing, so the dialog stays open. A
    // cancel goes straight to dispose and leaves CloseStatus at whatever value was set before
    // opening.
    if( ok ){
			// Qualitätskontrolle
			if( Username.getText().length() == 0 ) return;
			// Eingabe ist ok
			DlgExt.CloseStatus = 1; // OK
		}
		// Disposing ends the modal show and returns control to the code that opened the dialog.
		dispose();
  }

  // ----------------------------------------------------------------------------------------------

}

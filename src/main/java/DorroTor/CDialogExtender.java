/*
 * Helper that each dialog creates in its constructor. It sets the dialog's icon, makes the dialog
 * fixed-size and dispose-on-close, scales and packs its content, and centers it on the top-level
 * frame. CloseStatus is the result field: the window listener resets it to 0 when the window is
 * closed from its frame, and CBauDfkLogon sets it to 1 on confirm.
 */
package DorroTor;

import RIS_View.CUIScaler;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 *  Gemeinsame Dialog-Funktionalität: Icon, Skalierung, Zentrierung und Schließstatus
 */

public class CDialogExtender{
	
	private JDialog Dialog = null;
	public  CDorroTor   DorroTor = null;
	protected CUIScaler UIScaler = null;
  public	int			  CloseStatus = 0;	// Vor öffnen des Dialogs auf Abbruch setzen!

  // ----------------------------------------------------------------------------------------------

  public CDialogExtender( CDorroTor mod, JDialog Dialog, String Icon ){
		DorroTor = mod;
		UIScaler = mod.GetMod().getUIScaler();
		this.Dialog = Dialog;
		if( Dialog != null ){
      if( Icon != null && Icon.length() > 0 ){
				// The icon name is resolved relative to this class's package and scaled before
				// use.
				Dialog.setIconImage( UIScaler.GetScaledIcon( new ImageIcon( getClass().getResource( Icon ) ) ).getImage() );
			}
			Dialog.setResizable( false );
      Dialog.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
      Dialog.addWindowListener( new WindowAdapter(){
        public void windowClosing( WindowEvent e ){
          CloseStatus = 0;
        }
      } );
		}
	}

  // ----------------------------------------------------------------------------------------------

	protected Font ScaleFont( Font OrgFont ){
		return UIScaler.ScaleFont( OrgFont );
	}

  // ----------------------------------------------------------------------------------------------

  protected void CenterParent(){
    try{
      // Packing first gives the dialog its final size, so centering uses the scaled dimensions.
      DoPack();
      Dialog.setLocationRelativeTo( DorroTor.GetMod().getToplevelFrame() );
    }catch( Throwable ex ){
      ex.printStackTrace();
    }
  }

  // ----------------------------------------------------------------------------------------------

  protected void DoPack(){
    try{
      // Scaling before pack lets pack measure the scaled components.
      UIScaler.ScaleContent( (JComponent)Dialog.getContentPane(), null );
      Dialog.pack();
    }catch( Throwable ex ){
      ex.printStackTrace();
    }
  }

  // ----------------------------------------------------------------------------------------------

}

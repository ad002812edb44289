// Stand-in for the map viewer's own RIS_View.CUIScaler: scales sizes, fonts and icons by one factor.
package RIS_View;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class CUIScaler
{
    private final double Scale;

    public CUIScaler(double Scale)
    {
        this.Scale = Scale;
    }

    public int ScaleInt(int Value)
    {
        return (int) Math.round(Value * Scale);
    }

    public Font ScaleFont(Font OrgFont)
    {
        return OrgFont.deriveFont((float) (OrgFont.getSize2D() * Scale));
    }

    public ImageIcon GetScaledIcon(ImageIcon Icon)
    {
        return new ImageIcon(Icon.getImage().getScaledInstance(ScaleInt(Icon.getIconWidth()),
                                                               ScaleInt(Icon.getIconHeight()), Image.SCALE_SMOOTH));
    }

    /** Scales the fonts of Root and all that it holds, leaving out the tree of Skip. */
    public void ScaleContent(JComponent Root, Component Skip)
    {
        ScaleTree(Root, Skip);
    }

    private void ScaleTree(Component Item, Component Skip)
    {
        if (Item == Skip) return;
        if (Item.getFont() != null) Item.setFont(ScaleFont(Item.getFont()));
        if (Item instanceof Container)
            for (Component Child : ((Container) Item).getComponents()) ScaleTree(Child, Skip);
    }
}

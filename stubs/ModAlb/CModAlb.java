// Stand-in for the sibling module ModAlb.CModAlb, which shows the NuBo panels too. It hands the
// panels its container, the container's SQL set and its NB connection name.
package ModAlb;

import RIS_View.CRect;
import RIS_View.IExternModule;
import RIS_View.IModuleContainer;
import RIS_View.ModFeatureInfo;

import SqlSet.ISqlSet;

import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.text.Document;

public class CModAlb implements IExternModule
{
    private IModuleContainer Mod = null;
    private String NB_Connect = "";

    public CModAlb(IModuleContainer Mod, String NB_Connect)
    {
        this.Mod = Mod;
        this.NB_Connect = NB_Connect;
    }

    public IModuleContainer GetMod()
    {
        return Mod;
    }

    public ISqlSet GetSql()
    {
        return (ISqlSet) Mod;
    }

    public String GetNB_Connect()
    {
        return NB_Connect;
    }

    public String getModuleID()
    {
        return "Alb";
    }

    public void enableModule(boolean enable)
    {
    }

    public void onInitialUpdate()
    {
    }

    public JMenu getMenu()
    {
        return null;
    }

    public Window onShowDetails(Object[] ModulInfo)
    {
        return null;
    }

    public void getInfoText(Object[] ModulInfo, Document InfoText)
    {
    }

    public void selectRectangle(ModFeatureInfo FeatureInfo)
    {
    }

    public String getFilter(int EventType, String GeoService, String Layers, CRect BBox)
    {
        return "";
    }
}

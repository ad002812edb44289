// Stand-in for the map viewer's own RIS_View.IExternModule, the interface through which the viewer
// drives a plug-in module. It holds the methods that CDorroTor implements.
package RIS_View;

import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.text.Document;

public interface IExternModule
{
    String getModuleID();

    void enableModule(boolean enable);

    void onInitialUpdate();

    JMenu getMenu();

    Window onShowDetails(Object[] ModulInfo);

    void getInfoText(Object[] ModulInfo, Document InfoText) throws Exception;

    void selectRectangle(ModFeatureInfo FeatureInfo);

    String getFilter(int EventType, String GeoService, String Layers, CRect BBox);
}

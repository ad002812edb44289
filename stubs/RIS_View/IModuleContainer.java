// Stand-in for the map viewer's own RIS_View.IModuleContainer, what the viewer hands to a plug-in
// module. It holds the members that the module calls.
package RIS_View;

import java.awt.Frame;
import java.net.URL;
import java.util.Hashtable;

public interface IModuleContainer
{
    /** The folder the module's files are read from, ending in '/'. */
    URL getCodeBase();

    /** The frame that owns the module's dialogs. */
    Frame getToplevelFrame();

    /** Reads the search columns of each query layer; null on success, else the error text. */
    String ReadAlphaData(ModFeatureInfo FeatureInfo);

    Hashtable<String, Object> GetBasisInfo();

    CUIScaler getUIScaler();

    /** The field at Index of Text split at Separator, "" where there is none. */
    String getTag(int Index, String Text, char Separator);

    boolean isDiagMode();
}

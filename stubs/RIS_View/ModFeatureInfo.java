// Stand-in for the map viewer's own RIS_View.ModFeatureInfo: the layers of a selection.
package RIS_View;

import java.util.Hashtable;

public class ModFeatureInfo
{
    /** Layer name to the columns that are searched in it. */
    public Hashtable<String, CLayerInfo> QueryLayers = new Hashtable<String, CLayerInfo>();
}

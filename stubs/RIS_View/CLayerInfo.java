// Stand-in for the map viewer's own RIS_View.CLayerInfo: the identifier and name columns of a layer.
package RIS_View;

public class CLayerInfo
{
    public String SearchIdent = "";
    public String SearchName = "";
}

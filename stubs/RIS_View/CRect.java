// Stand-in for the map viewer's own RIS_View.CRect, which the module only names as a parameter type.
package RIS_View;

public class CRect
{
}

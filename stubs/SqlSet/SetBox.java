// Stand-in for the viewer's SQL layer, SqlSet.SetBox: the rows of a select.
package SqlSet;

public class SetBox
{
    /** One array a row, holding the objects that JDBC returns (Integer, BigDecimal, Double, String ...). */
    public Object[][] Set = null;
}

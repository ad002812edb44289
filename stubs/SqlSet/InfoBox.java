// Stand-in for the viewer's SQL layer, SqlSet.InfoBox: the columns of a select.
package SqlSet;

public class InfoBox
{
    /** The java.sql.Types code of each column, also when no row comes back. */
    public int[] Type = null;
}

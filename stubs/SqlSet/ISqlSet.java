// Stand-in for the viewer's SQL layer, SqlSet.ISqlSet: selects on the viewer's named connections.
package SqlSet;

public interface ISqlSet
{
    /** The configured database type of the connection. */
    int getDatabaseType(String Connect);

    /** Runs Sql on the connection; null on success, else the error text. */
    String sqlSelect(String Connect, String Sql, SetBox Result, InfoBox Header);

    /** The form that CDlgDfk calls; the stand-in runs it as the form above. */
    default String sqlSelect(String Connect, String Sql, SetBox Result, InfoBox Header, boolean Flag)
    {
        return sqlSelect(Connect, Sql, Result, Header);
    }
}

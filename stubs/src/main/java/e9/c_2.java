// Stand-in for DBFlow 3's IProperty under its shortened name: a column, or an expression such as
// COUNT(*), as it is written in SQL.
package e9;

public interface c_2 {

    /** getCursorKey(): the quoted column name */
    String c();
}

// Stand-in for DBFlow 3's ITransaction under its shortened name: the work that
// DatabaseDefinition runs inside one database transaction.
package l9;

public interface d_2 {

    /** execute(databaseWrapper) */
    void a(k9.g_2 databaseWrapper);
}

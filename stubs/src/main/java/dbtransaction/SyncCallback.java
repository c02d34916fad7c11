// Stand-in for the readable alias dbtransaction.SyncCallback of DBFlow 3's ITransaction: the same
// type as l9.d_2, whose execute it names execute(DbSession).
package dbtransaction;

import dbcore.DbSession;

public interface SyncCallback extends l9.d_2 {

    void execute(DbSession db);

    @Override
    default void a(k9.g_2 databaseWrapper) {
        execute((DbSession) databaseWrapper);
    }
}

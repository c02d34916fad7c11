// Stand-in for the readable alias transaction.SyncCallback of DBFlow 3's ITransaction: the same
// type as l9.d_2, whose execute it names onSync(DbSession).
package transaction;

import database.DbSession;

public interface SyncCallback extends l9.d_2 {

    void onSync(DbSession dbSession);

    @Override
    default void a(k9.g_2 databaseWrapper) {
        onSync((DbSession) databaseWrapper);
    }
}

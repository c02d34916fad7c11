// Stand-in for DBFlow 3's structure.database.transaction.ITransaction: the work that
// DatabaseDefinition runs inside one database transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ITransaction {

    void execute(DatabaseWrapper databaseWrapper);
}

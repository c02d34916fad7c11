// Stand-in for DBFlow 3's config.DatabaseDefinition under its readable name: the same type as
// its shortened name b_2, which does the work. executeTransaction and execute are the names that
// callers of this alias use for b_2.d (executeTransaction).
package com.raizlabs.android.dbflow.config;

public abstract class DatabaseDefinition extends b_2 {

    public void executeTransaction(l9.d_2 transaction) {
        d(transaction);
    }

    public void execute(l9.d_2 transaction) {
        d(transaction);
    }
}

// Stand-in for DBFlow 3's config.DatabaseDefinition. A database class extends it and registers its
// model adapters; the SQLite file (name + ".db") is opened on first use, and created from each
// adapter's creation query. Transactions run on Android's SQLiteDatabase.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private SQLiteOpenHelper helper;
    private AndroidDatabase writableDatabase;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(ModelAdapter<?> modelAdapter) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    Collection<ModelAdapter<?>> getModelAdapters() {
        return modelAdapters.values();
    }

    ModelAdapter<?> getModelAdapter(Class<?> table) {
        return modelAdapters.get(table);
    }

    public synchronized AndroidDatabase getWritableDatabase() {
        if (writableDatabase == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null,
                    getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    executeCreations(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only the creation queries run on upgrade here; DBFlow's helper also runs the
                    // database's migrations after them.
                    executeCreations(db);
                }
            };
            writableDatabase = new AndroidDatabase(helper.getWritableDatabase());
        }
        return writableDatabase;
    }

    private void executeCreations(SQLiteDatabase db) {
        for (ModelAdapter<?> modelAdapter : modelAdapters.values()) {
            db.execSQL(modelAdapter.getCreationQuery());
        }
    }

    /** Closes the open file; the next use opens it again (FlowManager.init does this). */
    synchronized void reset() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        writableDatabase = null;
    }

    /** Runs the transaction in one SQLite transaction on this thread. */
    public void executeTransaction(ITransaction transaction) {
        AndroidDatabase wrapper = getWritableDatabase();
        SQLiteDatabase db = wrapper.getDatabase();
        db.beginTransaction();
        try {
            transaction.execute(wrapper);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }
}

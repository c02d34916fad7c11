// Stand-in for DBFlow 3's config.DatabaseDefinition under its shortened name (readable alias:
// DatabaseDefinition). A database class extends it and registers its model adapters; the
// SQLite file (name + ".db") is opened on first use, and created from each adapter's creation
// query. Transactions run on Android's SQLiteDatabase.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

import i9.h_2;

public abstract class b_2 {

    private final Map<Class<?>, h_2<?>> modelAdapters = new LinkedHashMap<>();
    private SQLiteOpenHelper helper;
    private AndroidDatabase writableDatabase;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(h_2<?> modelAdapter) {
        modelAdapters.put(modelAdapter.l(), modelAdapter);
    }

    Collection<h_2<?>> getModelAdapters() {
        return modelAdapters.values();
    }

    h_2<?> getModelAdapter(Class<?> table) {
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
                    executeCreations(db);
                }
            };
            writableDatabase = new AndroidDatabase(helper.getWritableDatabase());
        }
        return writableDatabase;
    }

    private void executeCreations(SQLiteDatabase db) {
        for (h_2<?> modelAdapter : modelAdapters.values()) {
            db.execSQL(modelAdapter.v());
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

    /** executeTransaction(transaction): runs it in one SQLite transaction on this thread. */
    public void d(l9.d_2 transaction) {
        AndroidDatabase wrapper = getWritableDatabase();
        SQLiteDatabase db = wrapper.getDatabase();
        db.beginTransaction();
        try {
            transaction.a(wrapper);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** beginTransactionAsync(transaction) */
    public l9.g_2.Builder c(l9.d_2 transaction) {
        return new l9.g_2.Builder(transaction, this);
    }
}

// Stand-in for DBFlow 3's structure.database.DatabaseStatement; hands on to Android's
// SQLiteStatement.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/**
 * This stub makes DatabaseStatement a plain class over SQLiteStatement. In DBFlow,
 * DatabaseStatement is an interface, and AndroidDatabase returns an AndroidDatabaseStatement for
 * it.
 */
public class DatabaseStatement {

    final SQLiteStatement statement;

    public DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}

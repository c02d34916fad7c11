// Stand-in for DBFlow 3's AndroidDatabase: the DatabaseWrapper (k9.g_2) over Android's
// SQLiteDatabase. It is also each readable alias of DatabaseWrapper (dbcore.DbSession,
// database.DbSession), so callbacks written against an alias receive this same object.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AndroidDatabase implements k9.g_2, dbcore.DbSession, database.DbSession {

    private final SQLiteDatabase database;

    public AndroidDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public Cursor rawQuery(String query, String[] selectionArgs) {
        return database.rawQuery(query, selectionArgs);
    }

    @Override
    public k9.f_2 compileStatement(String rawQuery) {
        return new k9.f_2(database.compileStatement(rawQuery));
    }

    @Override
    public long updateWithOnConflict(String tableName, ContentValues contentValues, String where,
            String[] whereArgs, int conflictAlgorithm) {
        return database.updateWithOnConflict(tableName, contentValues, where, whereArgs, conflictAlgorithm);
    }

    @Override
    public long delete(String tableName, String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }
}

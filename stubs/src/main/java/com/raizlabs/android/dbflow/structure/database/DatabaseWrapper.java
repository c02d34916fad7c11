// Stand-in for DBFlow 3's structure.database.DatabaseWrapper: the open database that
// transactions and model writes run on. The few members below are the real DatabaseWrapper
// members the stand-in itself uses.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface DatabaseWrapper {

    Cursor rawQuery(String query, String[] selectionArgs);

    DatabaseStatement compileStatement(String rawQuery);

    long updateWithOnConflict(String tableName, ContentValues contentValues, String where, String[] whereArgs,
            int conflictAlgorithm);

    long delete(String tableName, String whereClause, String[] whereArgs);
}

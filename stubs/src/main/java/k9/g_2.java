// Stand-in for DBFlow 3's DatabaseWrapper (structure.database.DatabaseWrapper) under its
// shortened name: the open database that transactions and model writes run on. The few members
// below are the real DatabaseWrapper members the stand-in itself uses.
package k9;

import android.content.ContentValues;
import android.database.Cursor;

public interface g_2 {

    Cursor rawQuery(String query, String[] selectionArgs);

    f_2 compileStatement(String rawQuery);

    long updateWithOnConflict(String tableName, ContentValues contentValues, String where, String[] whereArgs,
            int conflictAlgorithm);

    long delete(String tableName, String whereClause, String[] whereArgs);
}

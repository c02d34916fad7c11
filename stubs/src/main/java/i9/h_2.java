// Stand-in for DBFlow 3's ModelAdapter<T> under its shortened name. A hand-written adapter
// overrides the generated members (binding, loading, table name, creation and insert queries);
// the stand-in does the writes with them: insert through the compiled insert statement, update
// through the bound content values, delete and exists through the primary condition clause.
package i9;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.b_2;

public abstract class h_2<T> {

    final b_2 databaseDefinition;

    protected h_2(b_2 databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    // The generated members.

    /** updateAutoIncrement(model, id): a table with an autoincrement key takes the new row id. */
    public void b(T model, Number id) {
    }

    /** bindToInsertStatement(statement, model, start) */
    public abstract void c(k9.f_2 statement, T model, int start);

    /** getTableName() */
    public abstract String d();

    /** bindToContentValues(values, model) */
    public abstract void e(ContentValues values, T model);

    /** exists(model, databaseWrapper) */
    public abstract boolean j(T model, k9.g_2 databaseWrapper);

    /** getModelClass() */
    public abstract Class<T> l();

    /** getPrimaryConditionClause(model) */
    public abstract d9.e_2 m(T model);

    /** loadFromCursor(cursor, model) */
    public abstract void p(Cursor cursor, T model);

    /** newInstance() */
    public abstract T s();

    /** getCreationQuery() */
    public abstract String v();

    /** getInsertStatementQuery() */
    public abstract String y();

    // The writes; an adapter overrides them to cascade to related models.

    /** save(model) */
    public void C(T model) {
        saveRow(model, databaseDefinition.getWritableDatabase());
    }

    /** save(model, databaseWrapper) */
    public void D(T model, k9.g_2 databaseWrapper) {
        saveRow(model, databaseWrapper);
    }

    /** update(model, databaseWrapper) */
    public void F(T model, k9.g_2 databaseWrapper) {
        updateRow(model, databaseWrapper);
    }

    // As in DBFlow's ModelSaver, save and update write the row itself, not through an adapter's
    // overridden D or F: update when the row exists, insert otherwise.
    private void saveRow(T model, k9.g_2 databaseWrapper) {
        if (j(model, databaseWrapper)) {
            updateRow(model, databaseWrapper);
        } else {
            insert(model, databaseWrapper);
        }
    }

    private void updateRow(T model, k9.g_2 databaseWrapper) {
        ContentValues values = new ContentValues();
        e(values, model);
        d9.e_2 clause = m(model);
        databaseWrapper.updateWithOnConflict(d(), values, clause.toString(), clause.toArgs(),
                SQLiteDatabase.CONFLICT_ABORT);
    }

    /** delete(model, databaseWrapper) */
    public void u(T model, k9.g_2 databaseWrapper) {
        d9.e_2 clause = m(model);
        databaseWrapper.delete(d(), clause.toString(), clause.toArgs());
    }

    public void insert(T model, k9.g_2 databaseWrapper) {
        k9.f_2 statement = databaseWrapper.compileStatement(y());
        try {
            c(statement, model, 0);
            long id = statement.executeInsert();
            if (id < 0) {
                throw new IllegalStateException("Insert into " + d() + " failed");
            }
            b(model, id);
        } finally {
            statement.close();
        }
    }
}

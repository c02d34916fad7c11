// Stand-in for DBFlow 3's structure.ModelAdapter<T>. A hand-written adapter overrides the
// generated members (binding, loading, table name, creation and insert queries); the stand-in
// does the writes with them: insert through the compiled insert statement, update through the
// bound content values, delete and exists through the primary condition clause.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class ModelAdapter<T> {

    final DatabaseDefinition databaseDefinition;

    protected ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    // The generated members.

    /** A table with an autoincrement key takes the new row id. */
    public void updateAutoIncrement(T model, Number id) {
    }

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract String getTableName();

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract boolean exists(T model, DatabaseWrapper databaseWrapper);

    public abstract Class<T> getModelClass();

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract T newInstance();

    public abstract String getCreationQuery();

    public abstract String getInsertStatementQuery();

    // The writes; an adapter overrides them to cascade to related models.

    public void save(T model) {
        saveRow(model, databaseDefinition.getWritableDatabase());
    }

    public void save(T model, DatabaseWrapper databaseWrapper) {
        saveRow(model, databaseWrapper);
    }

    public void update(T model, DatabaseWrapper databaseWrapper) {
        updateRow(model, databaseWrapper);
    }

    // As in DBFlow's ModelSaver, save and update write the row itself, not through an adapter's
    // overridden save or update: update when the row exists, insert otherwise.
    private void saveRow(T model, DatabaseWrapper databaseWrapper) {
        if (exists(model, databaseWrapper)) {
            updateRow(model, databaseWrapper);
        } else {
            insert(model, databaseWrapper);
        }
    }

    private void updateRow(T model, DatabaseWrapper databaseWrapper) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        ConditionGroup clause = getPrimaryConditionClause(model);
        // The conflict action is fixed to ABORT here, while DBFlow takes it from the adapter's
        // getUpdateOnConflictAction.
        databaseWrapper.updateWithOnConflict(getTableName(), values, clause.toString(), clause.toArgs(),
                SQLiteDatabase.CONFLICT_ABORT);
    }

    public void delete(T model, DatabaseWrapper databaseWrapper) {
        ConditionGroup clause = getPrimaryConditionClause(model);
        databaseWrapper.delete(getTableName(), clause.toString(), clause.toArgs());
    }

    public void insert(T model, DatabaseWrapper databaseWrapper) {
        DatabaseStatement statement = databaseWrapper.compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            // DBFlow's saver only skips updateAutoIncrement on a failed insert, without throwing;
            // this stub throws instead.
            if (id < 0) {
                throw new IllegalStateException("Insert into " + getTableName() + " failed");
            }
            updateAutoIncrement(model, id);
        } finally {
            statement.close();
        }
    }
}

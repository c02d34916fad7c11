// Stand-in for DBFlow 3's structure.container.ModelContainerAdapter<T>: the members that the
// hand-written container adapters fill in. No caller writes models through a container, so the
// stand-in registers and runs none.
package com.raizlabs.android.dbflow.structure.container;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class ModelContainerAdapter<T> {

    /** The container key and value type of each column. */
    protected final Map<String, Class> columnMap = new HashMap<>();

    /**
     * The database definition is dropped in this stub. DBFlow's adapter keeps it so that it can
     * save, insert, update and delete containers, and this stub has none of those calls.
     */
    protected ModelContainerAdapter(DatabaseDefinition databaseDefinition) {
    }

    public abstract void bindToInsertStatement(DatabaseStatement statement, ModelContainer<T, ?> model, int start);

    public abstract void bindToContentValues(ContentValues values, ModelContainer<T, ?> model);

    public abstract boolean exists(ModelContainer<T, ?> model, DatabaseWrapper databaseWrapper);

    public abstract Class<T> getModelClass();

    public abstract ConditionGroup getPrimaryConditionClause(ModelContainer<T, ?> model);
}

// Stand-in for DBFlow 3's structure.database.transaction.FastStoreModelTransaction: an
// ITransaction that saves a batch of models through their ModelAdapter.
package com.raizlabs.android.dbflow.structure.database.transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FastStoreModelTransaction<T> implements ITransaction {

    public static final class Builder<T> {
        final ModelAdapter<T> modelAdapter;
        final List<T> models = new ArrayList<>();

        Builder(ModelAdapter<T> modelAdapter) {
            this.modelAdapter = modelAdapter;
        }

        public Builder<T> addAll(Collection<? extends T> models) {
            this.models.addAll(models);
            return this;
        }

        public FastStoreModelTransaction<T> build() {
            return new FastStoreModelTransaction<T>(this);
        }
    }

    public static <T> Builder<T> saveBuilder(ModelAdapter<T> modelAdapter) {
        return new Builder<T>(modelAdapter);
    }

    private final Builder<T> builder;

    FastStoreModelTransaction(Builder<T> builder) {
        this.builder = builder;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        for (T model : builder.models) {
            // Saves the models one at a time through save. DBFlow's FastStoreModelTransaction
            // hands the whole list to the adapter's saveAll instead.
            builder.modelAdapter.save(model, databaseWrapper);
        }
    }
}

// Stand-in for DBFlow 3's FastStoreModelTransaction under its shortened name: an ITransaction
// that saves a batch of models through their ModelAdapter.
package l9;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import i9.h_2;

public final class c_2<T> implements d_2 {

    /** FastStoreModelTransaction.Builder */
    public static final class Builder<T> {
        final h_2<T> modelAdapter;
        final List<T> models = new ArrayList<>();

        Builder(h_2<T> modelAdapter) {
            this.modelAdapter = modelAdapter;
        }

        /** addAll(models) */
        public Builder<T> c(Collection<? extends T> models) {
            this.models.addAll(models);
            return this;
        }

        /** build() */
        public c_2<T> d() {
            return new c_2<T>(this);
        }
    }

    /** saveBuilder(modelAdapter) */
    public static <T> Builder<T> b(h_2<T> modelAdapter) {
        return new Builder<T>(modelAdapter);
    }

    private final Builder<T> builder;

    c_2(Builder<T> builder) {
        this.builder = builder;
    }

    @Override
    public void a(k9.g_2 databaseWrapper) {
        for (T model : builder.models) {
            builder.modelAdapter.D(model, databaseWrapper);
        }
    }
}

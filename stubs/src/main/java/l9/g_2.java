// Stand-in for DBFlow 3's Transaction (an ITransaction run asynchronously, with success and
// error listeners) under its shortened name. As in DBFlow, execute() queues the transaction on
// one background thread, which runs it through DatabaseDefinition.executeTransaction; the
// success or error listener is then posted to the main looper (a failure without an error
// listener is thrown on the queue thread, as in DBFlow).
package l9;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.raizlabs.android.dbflow.config.b_2;

public final class g_2 {

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    /** Transaction.Success */
    public interface e_2 {
        /** onSuccess(transaction) */
        void a(g_2 transaction);
    }

    /** Transaction.Error */
    public interface d_2 {
        /** onError(transaction, error) */
        void a(g_2 transaction, Throwable error);
    }

    /** Transaction.Builder */
    public static final class Builder {
        final l9.d_2 transaction;
        final b_2 databaseDefinition;
        e_2 success;
        d_2 error;

        public Builder(l9.d_2 transaction, b_2 databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        /** error(errorCallback) */
        public Builder c(d_2 error) {
            this.error = error;
            return this;
        }

        /** success(successCallback) */
        public Builder d(e_2 success) {
            this.success = success;
            return this;
        }

        /** build() */
        public g_2 b() {
            return new g_2(this);
        }
    }

    private final Builder builder;

    g_2(Builder builder) {
        this.builder = builder;
    }

    /** execute() */
    public void a() {
        QUEUE.execute(this::executeSync);
    }

    void executeSync() {
        final Handler main = new Handler(Looper.getMainLooper());
        try {
            builder.databaseDefinition.d(builder.transaction);
            if (builder.success != null) {
                main.post(() -> builder.success.a(this));
            }
        } catch (final Throwable error) {
            if (builder.error != null) {
                main.post(() -> builder.error.a(this, error));
            } else {
                throw new RuntimeException("An exception occurred while executing a transaction", error);
            }
        }
    }
}

// Stand-in for DBFlow 3's structure.database.transaction.Transaction (an ITransaction run
// asynchronously, with success and error listeners). As in DBFlow, execute() queues the
// transaction on one background thread, which runs it through
// DatabaseDefinition.executeTransaction; the success or error listener is then posted to the main
// looper (a failure without an error listener is thrown on the queue thread, as in DBFlow).
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class Transaction {

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        Success success;
        Error error;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }

    private final Builder builder;

    Transaction(Builder builder) {
        this.builder = builder;
    }

    public void execute() {
        QUEUE.execute(this::executeSync);
    }

    /**
     * This stub fixes both choices and keeps the method package-private: the work always runs
     * through executeTransaction, and listeners are always posted to the main looper. DBFlow's
     * executeSync is public, and its builder has switches to run outside a transaction and to call
     * back on the running thread.
     */
    void executeSync() {
        final Handler main = new Handler(Looper.getMainLooper());
        try {
            builder.databaseDefinition.executeTransaction(builder.transaction);
            if (builder.success != null) {
                main.post(() -> builder.success.onSuccess(this));
            }
        } catch (final Throwable error) {
            if (builder.error != null) {
                main.post(() -> builder.error.onError(this, error));
            } else {
                throw new RuntimeException("An exception occurred while executing a transaction", error);
            }
        }
    }
}

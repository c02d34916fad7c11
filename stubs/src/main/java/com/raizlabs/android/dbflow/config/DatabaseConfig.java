// Stand-in for DBFlow 3's config.DatabaseConfig: names a database class, whose definition
// FlowManager.init then sets up (FlowConfig.Builder.addDatabaseConfig).
package com.raizlabs.android.dbflow.config;

public final class DatabaseConfig {

    final Class<?> databaseClass;

    /**
     * This constructor is package-private, so only this package builds one; DBFlow builds a
     * DatabaseConfig through its Builder.
     */
    DatabaseConfig(Class<?> databaseClass) {
        this.databaseClass = databaseClass;
    }
}

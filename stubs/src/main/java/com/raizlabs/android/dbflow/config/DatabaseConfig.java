// Stand-in for DBFlow 3's config.DatabaseConfig: names a database class, whose definition
// FlowManager.init then sets up (FlowConfig.Builder.addDatabaseConfig, shortened a).
package com.raizlabs.android.dbflow.config;

public final class DatabaseConfig {

    final Class<?> databaseClass;

    DatabaseConfig(Builder builder) {
        this.databaseClass = builder.databaseClass;
    }

    public static final class Builder {
        final Class<?> databaseClass;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}

// Stand-in for DBFlow 3's config.FlowManager: finds each database definition, its model adapters
// and the type converters. DBFlow's init loads the holder class its annotation processor
// generated; here init loads the database classes that the app lists in
// META-INF/services/com.raizlabs.android.dbflow.config.DatabaseDefinition (and any named by a
// DatabaseConfig). A database class is instantiated once, on first use.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {

    private static final DatabaseHolder HOLDER = new DatabaseHolder();
    private static final Map<Class<?>, DatabaseDefinition> DATABASES = new HashMap<>();
    private static final Map<Class<?>, DatabaseDefinition> TABLE_DATABASES = new HashMap<>();
    private static Context context;

    private FlowManager() {
    }

    /**
     * Sets the context and the databases up. The files open on first use, so a second init (a
     * new test's application) starts from that application's files.
     */
    public static void init(FlowConfig flowConfig) {
        List<DatabaseDefinition> databases;
        synchronized (FlowManager.class) {
            context = flowConfig.context;
            for (DatabaseDefinition database : ServiceLoader.load(DatabaseDefinition.class,
                    DatabaseDefinition.class.getClassLoader())) {
                register(database);
            }
            for (DatabaseConfig databaseConfig : flowConfig.databaseConfigs) {
                getDatabase(databaseConfig.databaseClass);
            }
            databases = new ArrayList<>(DATABASES.values());
        }
        for (DatabaseDefinition database : databases) {
            database.reset();
        }
    }

    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    private static void register(DatabaseDefinition database) {
        if (!DATABASES.containsKey(database.getClass())) {
            DATABASES.put(database.getClass(), database);
            for (ModelAdapter<?> modelAdapter : database.getModelAdapters()) {
                TABLE_DATABASES.put(modelAdapter.getModelClass(), database);
            }
        }
    }

    /** The database class is itself the definition. */
    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        if (!DATABASES.containsKey(databaseClass)) {
            try {
                // DBFlow throws InvalidDBConfiguration for a database its generated holder does
                // not list, but here an unknown class is created through its no-argument
                // constructor and registered.
                register((DatabaseDefinition) databaseClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create database " + databaseClass, e);
            }
        }
        return DATABASES.get(databaseClass);
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition database = TABLE_DATABASES.get(table);
        if (database == null) {
            // DBFlow throws its InvalidDBConfiguration here, while this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("No database holds the table " + table.getName());
        }
        return database;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapter(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return HOLDER.getTypeConverterForClass(clazz);
    }
}

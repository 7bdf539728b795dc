/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: one database,
 * over android.database.sqlite.SQLiteOpenHelper on the context given to FlowManager.init. The file
 * is the config's database name + ".db", the version comes from @Database on the database class,
 * the migrations are the @Migration classes nested in it (run by version on upgrade), and each
 * table is created from its ModelAdapter's getCreationQuery() (CREATE TABLE IF NOT EXISTS) once
 * the adapter is in use and the database is open.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseDefinition {

    private final DatabaseConfig databaseConfig;

    private final TreeMap<Integer, List<Migration>> migrations = new TreeMap<>();

    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();

    private final SQLiteOpenHelper openHelper;

    private DatabaseWrapper database;

    DatabaseDefinition(Context context, DatabaseConfig databaseConfig) {
        this.databaseConfig = databaseConfig;
        Class<?> databaseClass = databaseConfig.databaseClass();
        Database annotation = databaseClass.getAnnotation(Database.class);
        int databaseVersion = annotation != null ? annotation.version() : 1;
        for (Class<?> nested : databaseClass.getDeclaredClasses()) {
            com.raizlabs.android.dbflow.annotation.Migration migration =
                    nested.getAnnotation(com.raizlabs.android.dbflow.annotation.Migration.class);
            if (migration != null && migration.database() == databaseClass) {
                addMigration(migration.version(), newMigration(nested));
            }
        }
        openHelper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, databaseVersion) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                database = new DatabaseWrapper(db);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only the tables are made here; DBFlow's helper also runs every migration on
                // create, this stub runs none.
                executeCreations();
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                executeCreations();
                for (Map.Entry<Integer, List<Migration>> entry : migrations.subMap(oldVersion, false, newVersion, true).entrySet()) {
                    for (Migration migration : entry.getValue()) {
                        migration.onPreMigrate();
                        migration.migrate(database);
                        migration.onPostMigrate();
                    }
                }
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                executeCreations();
            }
        };
    }

    private static Migration newMigration(Class<?> migrationClass) {
        try {
            return (Migration) migrationClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create migration " + migrationClass.getName(), e);
        }
    }

    private void addMigration(int version, Migration migration) {
        if (!migrations.containsKey(version)) {
            migrations.put(version, new ArrayList<Migration>());
        }
        migrations.get(version).add(migration);
    }

    /**
     * Adds a table; it is created at once when the database is already open. Called under
     * FlowManager's lock.
     */
    void addModelAdapter(ModelAdapter<?> modelAdapter) {
        modelAdapters.add(modelAdapter);
        if (database != null) {
            database.execSQL(modelAdapter.getCreationQuery());
        }
    }

    private void executeCreations() {
        for (ModelAdapter<?> modelAdapter : new ArrayList<>(modelAdapters)) {
            database.execSQL(modelAdapter.getCreationQuery());
        }
    }

    public String getDatabaseName() {
        return databaseConfig.getDatabaseName();
    }

    /**
     * Opens the database on first use (creating or upgrading it); FlowManager's lock guards the
     * adapters list for both.
     */
    public DatabaseWrapper getWritableDatabase() {
        synchronized (FlowManager.class) {
            openHelper.getWritableDatabase();
            return database;
        }
    }
}

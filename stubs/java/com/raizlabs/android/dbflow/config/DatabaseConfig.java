/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: the settings of
 * one database, named by its @Database class.
 */
package com.raizlabs.android.dbflow.config;

public final class DatabaseConfig {

    private final Class<?> databaseClass;

    private final String databaseName;

    private DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        databaseName = builder.databaseName;
    }

    public static Builder builder(Class<?> database) {
        return new Builder(database);
    }

    public Class<?> databaseClass() {
        return databaseClass;
    }

    /**
     * The configured name, or else the database class's simple name.
     */
    public String getDatabaseName() {
        return databaseName != null ? databaseName : databaseClass.getSimpleName();
    }

    public static final class Builder {

        private final Class<?> databaseClass;

        private String databaseName;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String name) {
            databaseName = name;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}

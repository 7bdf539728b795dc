/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: what
 * FlowManager.init needs, the context and the database configs.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowConfig {

    private final Context context;

    private final Map<Class<?>, DatabaseConfig> databaseConfigMap;

    private FlowConfig(Builder builder) {
        context = builder.context;
        databaseConfigMap = Collections.unmodifiableMap(new LinkedHashMap<>(builder.databaseConfigMap));
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public Map<Class<?>, DatabaseConfig> databaseConfigMap() {
        return databaseConfigMap;
    }

    public static final class Builder {

        private final Context context;

        private final Map<Class<?>, DatabaseConfig> databaseConfigMap = new LinkedHashMap<>();

        public Builder(Context context) {
            // DBFlow's builder keeps context.getApplicationContext() as returned, while this stub
            // falls back to the given context when that is null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addDatabaseConfig(DatabaseConfig databaseConfig) {
            databaseConfigMap.put(databaseConfig.databaseClass(), databaseConfig);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}

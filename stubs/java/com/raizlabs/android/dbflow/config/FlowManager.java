/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: the registry of
 * databases and model adapters. DBFlow's annotation processor generates an adapter per model and
 * a holder that lists them; no processor runs here, so the adapter of a model class is the class
 * written beside it in the app, named after it: <Model>Table (CartItemTable) or <Model>Adapter
 * (LocationModelAdapter, RecentSearchModelAdapter), built on first use with the database of the
 * FlowConfig (this app has one).
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlowManager {

    private static final String[] ADAPTER_SUFFIXES = {"Table", "Adapter"};

    private static final Map<Class<?>, DatabaseDefinition> databases = new LinkedHashMap<>();

    private static final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    /**
     * Sets up the configured databases; they open on first use. A later call replaces them.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        databases.clear();
        modelAdapters.clear();
        for (DatabaseConfig databaseConfig : flowConfig.databaseConfigMap().values()) {
            databases.put(databaseConfig.databaseClass(), new DatabaseDefinition(flowConfig.getContext(), databaseConfig));
        }
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return getModelAdapter(table).getDatabaseDefinition();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <TModel> ModelAdapter<TModel> getModelAdapter(Class<TModel> modelClass) {
        ModelAdapter<TModel> modelAdapter = (ModelAdapter<TModel>) modelAdapters.get(modelClass);
        if (modelAdapter == null) {
            if (databases.isEmpty()) {
                throw new IllegalStateException("FlowManager.init(FlowConfig) was not called");
            }
            // Every model gets the first database here; DBFlow uses the database named in the
            // model's @Table.
            DatabaseDefinition database = databases.values().iterator().next();
            Class<?> adapterClass = findAdapterClass(modelClass);
            try {
                modelAdapter = (ModelAdapter<TModel>) adapterClass.getConstructor(DatabaseDefinition.class).newInstance(database);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + adapterClass.getName(), e);
            }
            modelAdapters.put(modelClass, modelAdapter);
            database.addModelAdapter(modelAdapter);
        }
        return modelAdapter;
    }

    private static Class<?> findAdapterClass(Class<?> modelClass) {
        for (String suffix : ADAPTER_SUFFIXES) {
            try {
                Class<?> adapterClass = Class.forName(modelClass.getName() + suffix, true, modelClass.getClassLoader());
                if (ModelAdapter.class.isAssignableFrom(adapterClass)) {
                    return adapterClass;
                }
            } catch (ClassNotFoundException ignored) {
                // try the next name
            }
        }
        // DBFlow throws InvalidDBConfiguration for a missing adapter instead.
        throw new IllegalArgumentException("No ModelAdapter for " + modelClass.getName()
                + ": expected " + modelClass.getName() + "Table or " + modelClass.getName() + "Adapter");
    }
}

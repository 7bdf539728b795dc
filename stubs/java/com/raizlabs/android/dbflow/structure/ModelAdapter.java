/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: the adapter
 * between a model class and its table. DBFlow generates these; this app holds them written out
 * (CartItemTable, LocationModelAdapter, RecentSearchModelAdapter). save() runs their SQL.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<TModel> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<TModel> getModelClass();

    public abstract TModel newInstance();

    /**
     * The quoted table name.
     */
    public abstract String getTableName();

    public abstract void bindToInsertValues(DatabaseStatement statement, TModel model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, TModel model);

    public abstract void loadFromCursor(FlowCursor cursor, TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(TModel model);

    public abstract String getInsertStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getCreationQuery();

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    /**
     * Updates the model's row if it exists (by primary key), otherwise inserts it.
     */
    public boolean save(TModel model) {
        // No change notification follows a save here, unlike DBFlow, which notifies model
        // listeners.
        DatabaseWrapper wrapper = databaseDefinition.getWritableDatabase();
        if (exists(model, wrapper)) {
            DatabaseStatement statement = wrapper.compileStatement(getUpdateStatementQuery());
            try {
                bindToUpdateStatement(statement, model);
                if (statement.executeUpdateDelete() > 0) {
                    return true;
                }
            } finally {
                statement.close();
            }
        }
        DatabaseStatement statement = wrapper.compileStatement(getInsertStatementQuery());
        try {
            bindToInsertValues(statement, model, 0);
            return statement.executeInsert() > -1;
        } finally {
            statement.close();
        }
    }
}

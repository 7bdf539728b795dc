/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a query with
 * its WHERE conditions, ORDER BY and LIMIT, run on the table's database. Values go as bind
 * arguments.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Where<TModel> {

    private final From<TModel> from;

    private final List<SQLOperator> conditions = new ArrayList<>();

    private String orderBy;

    private int limit = -1;

    Where(From<TModel> from) {
        this.from = from;
    }

    Where<TModel> and(SQLOperator... sqlOperators) {
        conditions.addAll(Arrays.asList(sqlOperators));
        return this;
    }

    public Where<TModel> orderBy(IProperty property, boolean ascending) {
        // Each call here replaces the earlier ORDER BY, so only the last applies, whereas DBFlow's
        // Where adds every orderBy call to its list.
        orderBy = property + (ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<TModel> limit(int count) {
        limit = count;
        return this;
    }

    public List<TModel> queryList() {
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(from.table);
        List<String> args = new ArrayList<>();
        String query = getQuery(args);
        FlowCursor cursor = database().rawQuery(query, args.toArray(new String[0]));
        List<TModel> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                TModel model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * The first matching row, or null.
     */
    public TModel querySingle() {
        List<TModel> models = limit(1).queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    public void execute() {
        List<String> args = new ArrayList<>();
        DatabaseStatement statement = database().compileStatement(getQuery(args));
        try {
            for (int i = 0; i < args.size(); i++) {
                statement.bindStringOrNull(i + 1, args.get(i));
            }
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /**
     * For a SELECT COUNT(*): whether the count is above zero; otherwise whether a row matches.
     */
    public boolean hasData(DatabaseWrapper databaseWrapper) {
        List<String> args = new ArrayList<>();
        FlowCursor cursor = databaseWrapper.rawQuery(getQuery(args), args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() && (!from.statement.contains("COUNT(*)") || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
    }

    private String getQuery(List<String> args) {
        StringBuilder query = new StringBuilder(from.statement).append(" FROM ")
                .append(FlowManager.getModelAdapter(from.table).getTableName());
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            for (int i = 0; i < conditions.size(); i++) {
                if (i > 0) {
                    query.append(" AND ");
                }
                conditions.get(i).appendConditionToQuery(query, args);
            }
        }
        if (orderBy != null) {
            query.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            // This stub binds the limit as a ? argument, while DBFlow writes the number straight
            // into the SQL text, as it also does with condition values.
            query.append(" LIMIT ?");
            args.add(String.valueOf(limit));
        }
        return query.toString();
    }
}

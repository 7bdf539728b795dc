/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: the condition
 * column = value. The value goes to the query as a bind argument; a null value reads IS NULL.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String columnName;

    private Object value;

    private Operator(String columnName) {
        this.columnName = columnName;
    }

    /**
     * An operator on a (quoted) column name.
     */
    public static <T> Operator<T> op(String columnName) {
        return new Operator<>(columnName);
    }

    public Operator<T> is(T value) {
        this.value = value;
        return this;
    }

    public Operator<T> eq(T value) {
        return is(value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        if (value == null) {
            query.append(columnName).append(" IS NULL");
        } else {
            query.append(columnName).append("=?");
            args.add(String.valueOf(value));
        }
    }
}

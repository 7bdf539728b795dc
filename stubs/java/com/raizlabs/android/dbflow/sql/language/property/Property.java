/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a typed column
 * of a model's table, the source of WHERE conditions.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final String columnName;

    public Property(Class<?> table, String columnName) {
        // The table is ignored here; DBFlow keeps it (getTable).
        this.columnName = columnName;
    }

    /**
     * column = value.
     */
    public Operator<T> is(T value) {
        return Operator.<T>op(toString()).is(value);
    }

    /**
     * Same condition as is(value).
     */
    public Operator<T> eq(T value) {
        return Operator.<T>op(toString()).eq(value);
    }

    /**
     * The quoted column name, for example `itemId`.
     */
    @Override
    public String toString() {
        return "`" + columnName + "`";
    }
}

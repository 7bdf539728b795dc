/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: the FROM part
 * of a SELECT or DELETE on a model's table.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

public class From<TModel> {

    final String statement;

    final Class<TModel> table;

    From(String statement, Class<TModel> table) {
        this.statement = statement;
        this.table = table;
    }

    public Where<TModel> where(SQLOperator... conditions) {
        return new Where<>(this).and(conditions);
    }

    public Where<TModel> orderBy(IProperty property, boolean ascending) {
        return new Where<>(this).orderBy(property, ascending);
    }

    public List<TModel> queryList() {
        return new Where<>(this).queryList();
    }
}

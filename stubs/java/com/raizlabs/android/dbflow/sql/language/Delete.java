/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: DELETE from a
 * model's table.
 */
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    /**
     * Deletes the rows matching all the conditions; with none, every row of the table.
     */
    public static <TModel> void table(Class<TModel> table, SQLOperator... conditions) {
        new Delete().from(table).where(conditions).execute();
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>("DELETE", table);
    }
}

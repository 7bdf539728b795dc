/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: the entry to
 * the query builder (SELECT, SELECT COUNT(*), DELETE).
 */
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    /**
     * SELECT * (all columns, loaded into models).
     */
    public static Select select() {
        return new Select("SELECT *");
    }

    /**
     * SELECT COUNT(*).
     */
    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    public static <TModel> From<TModel> delete(Class<TModel> table) {
        return new Delete().from(table);
    }
}

/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a column of a
 * model's table. Its toString() is the quoted column name, as used in ORDER BY.
 */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
}

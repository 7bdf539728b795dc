/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: the SQLite
 * column types a migration adds columns with (only the one this app uses).
 */
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    TEXT
}

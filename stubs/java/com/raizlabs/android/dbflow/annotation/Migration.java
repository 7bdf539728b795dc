/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: the @Migration
 * annotation, kept to run time (no annotation processor runs here) so that DatabaseDefinition
 * finds the migrations nested in the database class and runs them by version.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Migration {

    /**
     * The database version this migration brings the schema to.
     */
    int version();

    /**
     * The @Database class this migration belongs to.
     */
    Class<?> database();
}

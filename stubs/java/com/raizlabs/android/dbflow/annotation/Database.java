/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: the @Database
 * annotation. DBFlow's annotation processor reads it at compile time; no processor runs here, so
 * the stand-in keeps it to run time and DatabaseDefinition reads the version from it.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Database {

    /**
     * The schema version; migrations with a higher version than the stored one run on open.
     */
    int version();
}

/*
 * Supplies a title string; ValueConsumer receives its results as this type.
 */
package com.seldenix.callback;

public interface Labeled {
    String getTitle();
}

/*
 * Empty marker interface that declares no methods, only a type.
 */
package com.seldenix.callback;

public interface Selectable {
}

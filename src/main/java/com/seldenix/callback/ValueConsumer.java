/*
 * Receives a chosen result as a Labeled item, which exposes its title.
 */
package com.seldenix.callback;

public interface ValueConsumer {
    void onResult(Labeled item);
}

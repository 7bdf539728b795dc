/*
 * Reports the end of an operation, either an error message or completion.
 */
package com.seldenix.callback;

public interface ResultCallback {
    void onError(String error);
    void onDone();
}

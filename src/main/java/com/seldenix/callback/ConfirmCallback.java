/*
 * Two-outcome callback; CartActivity2 calls only onConfirm, after storing a cart change.
 */
package com.seldenix.callback;

public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}

/*
 * Receives a dialog's answer: proceed when the user accepts, cancel when the user declines.
 */
package com.calsato.dispatch.callback;

public interface PermissionCallback {
    void proceed();

    void cancel();
}

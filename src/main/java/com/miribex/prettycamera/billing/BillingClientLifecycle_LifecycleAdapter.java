/*
 * Dispatches lifecycle events to a BillingClientLifecycle: ON_CREATE calls create(), ON_DESTROY
 * calls onDestory(), and other events do nothing. ON_ANY dispatches return at once, since neither
 * method listens to every event.
 */
package com.miribex.prettycamera.billing;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillingClientLifecycle_LifecycleAdapter implements GeneratedAdapter {

     final BillingClientLifecycle receiver;

    BillingClientLifecycle_LifecycleAdapter(BillingClientLifecycle receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is given, it must approve the call by method name, which keeps one
            // method from running twice for the same event.
            if (!hasLogger || logger.approveCall("create", 1)) {
                receiver.create();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestory", 1)) {
                receiver.onDestory();
            }
        }
    }
}

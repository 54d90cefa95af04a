/*
 * Callback with two hooks, syncDone and needLogOut, and the caller picks which one to invoke.
 */
package com.tech.workflowpulse.callback;

public interface LoginCallback {
    void syncDone();
    void needLogOut();
}

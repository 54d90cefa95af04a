/*
 * Listener with two hooks that the caller invokes when the machine is locked and when it is
 * unlocked.
 */
package com.tech.workflowpulse.callback;

public interface SessionListener {
    void onMachineLocked();
    void onMachineUnlocked();
}

/*
 * One-method callback that the caller invokes through syncDone when its work completes.
 */
package com.tech.workflowpulse.callback;

public interface AllApiCompleteCallback {
    void syncDone();
}

/*
 * Two-outcome callback: success carries a status code and data, and failure carries a status code
 * and a message.
 */
package com.tech.workflowpulse.callback;

public interface ApiCallback {
    void success(int statusCode, String data);
    void failure(int statusCode, String message);
}

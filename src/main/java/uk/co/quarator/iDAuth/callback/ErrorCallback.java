/*
 * Receives the failure message from an authorisation page load or redirect.
 */
package uk.co.quarator.iDAuth.callback;

public interface ErrorCallback {
    void onError(String message);
}

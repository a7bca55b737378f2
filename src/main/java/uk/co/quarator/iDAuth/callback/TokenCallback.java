/*
 * Receives the code parameter taken from the authorisation redirect URL.
 */
package uk.co.quarator.iDAuth.callback;

public interface TokenCallback {
    void onTokenReceived(String token);
}

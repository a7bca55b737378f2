package uk.co.quarator.iDAuth.android;

/**
 * Told how an authorisation started with AuthorizationClientView ended; called on the main thread.
 */
public interface AuthorizationListener {
    void onSuccess();

    void onFailure();
}

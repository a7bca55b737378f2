package uk.co.quarator.iDAuth.android;

import uk.co.quarator.iDAuth.callback.ErrorCallback;
import uk.co.quarator.iDAuth.callback.TokenCallback;

/**
 * What the authorisation controller needs from the screen: a page to load and the outcome to report.
 */
public interface AuthorizationClientHost {
    void loadAuthorizationUrl(String authorizationUrl, String redirectHost, TokenCallback tokenCallback, ErrorCallback errorCallback);

    void onSuccess();

    void onFailure();
}

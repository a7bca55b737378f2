/*
 * Decides each navigation in the sign-in WebView. Links ending in #external go to another app
 * through the helper. Pages on other hosts load normally. The redirect host ends the flow through
 * exactly one of the two callbacks, and load errors also go to the error callback.
 */
package uk.co.quarator.iDAuth.android.webclient;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import uk.co.quarator.iDAuth.callback.ErrorCallback;
import uk.co.quarator.iDAuth.callback.TokenCallback;

/**
 * Watches the sign-in page for the redirect to redirectHost: its "code" parameter is the token,
 * its "error" parameter (or a redirect without a code) a failure. The redirect itself is never
 * loaded.
 */
public final class AuthorizationWebViewClient extends WebViewClient {
    private final String redirectHost;
    private final TokenCallback tokenCallback;
    private final ErrorCallback errorCallback;
    private final WebClientHelper helper;

    public AuthorizationWebViewClient(String redirectHost, TokenCallback tokenCallback, ErrorCallback errorCallback, WebClientHelper helper) {
        this.redirectHost = redirectHost;
        this.tokenCallback = tokenCallback;
        this.errorCallback = errorCallback;
        this.helper = helper;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This check comes before the host check, so a link ending in #external is opened outside
        // even when it points at the redirect host.
        if (helper.isExternalLink(url)) {
            helper.openExternally(url);
            return true;
        }
        Uri uri = Uri.parse(url);
        // With no redirect host, every URL loads in the view and no callback fires from this
        // method.
        if (redirectHost == null || !redirectHost.equals(uri.getHost())) {
            return false;
        }
        String token = uri.getQueryParameter("code");
        // If the redirect carries both code=abc and error=x, the code wins and abc goes to the
        // token callback.
        if (token != null) {
            tokenCallback.onTokenReceived(token);
        } else {
            String error = uri.getQueryParameter("error");
            errorCallback.onError(error != null ? error : "No token in redirect");
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Load errors for any URL, not only the redirect, are passed to the error callback with
        // their description.
        super.onReceivedError(view, errorCode, description, failingUrl);
        errorCallback.onError(description);
    }
}

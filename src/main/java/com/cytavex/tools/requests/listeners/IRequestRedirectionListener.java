package com.cytavex.tools.requests.listeners;

/**
 * Asked before a request follows a redirect to url; the redirect is followed when it returns true.
 */
public interface IRequestRedirectionListener {
    boolean onRedirectionPossible(int requestId, int statusCode, String url);
}

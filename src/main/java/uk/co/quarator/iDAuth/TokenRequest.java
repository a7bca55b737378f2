package uk.co.quarator.iDAuth;

/**
 * What one authorisation asks for: the client, the page that signs the user in, and the URL the
 * page redirects to with the token.
 */
public final class TokenRequest {
    private final String clientId;
    private final String authorizationUrl;
    private final String redirectUrl;

    public TokenRequest(String clientId, String authorizationUrl, String redirectUrl) {
        this.clientId = clientId;
        this.authorizationUrl = authorizationUrl;
        this.redirectUrl = redirectUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}

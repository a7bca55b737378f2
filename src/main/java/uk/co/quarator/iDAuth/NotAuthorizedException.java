/*
 * Carries the refused client id; because it extends Throwable rather than Exception, catch
 * (Exception) blocks do not catch it.
 */
package uk.co.quarator.iDAuth;

public class NotAuthorizedException extends Throwable {
    private final String mClientId;

    public NotAuthorizedException(String clientId, Throwable cause) {
        super(buildMessage(clientId), cause);
        mClientId = clientId;
    }

    private static String buildMessage(String clientId) {
        // For example, client id abc gives the message "abc" not authorised.
        return "\"" + clientId + "\" not authorised";
    }

    public String getClientId() {
        return mClientId;
    }
}

// Stand-in for the echo statistics SDK's analytics.Identity (not served by Maven Central): the signed-in state that
// the statistics client reports with its events.
package analytics;

import java.util.Date;

public final class Identity {

    private final boolean signedIn;
    private final String userId;
    private final String personalisation;
    private final String token;
    private final Date expiry;

    public Identity(boolean signedIn, String userId, String personalisation, String token, Date expiry) {
        this.signedIn = signedIn;
        this.userId = userId;
        this.personalisation = personalisation;
        this.token = token;
        this.expiry = expiry;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public String getUserId() {
        return userId;
    }

    public String getPersonalisationId() {
        return personalisation;
    }

    public String getToken() {
        return token;
    }

    public Date getExpiry() {
        return expiry;
    }
}

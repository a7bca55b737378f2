package app.auth.http

import analytics.Identity
import tracking.AnalyticsTracker

interface UserTokenLookup {
    /**
     * Find the tokens matching the user supplied.
     *
     * @param user User which the tokens should be for
     * @return The tokens which matched the user supplied, or {@code null} if there are none.
     */
    fun lookupTokens(user: Identity): AnalyticsTracker?
}

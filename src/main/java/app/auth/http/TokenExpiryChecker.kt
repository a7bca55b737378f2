/*
 * Decides from an access token's expiry time whether it needs refreshing, comparing the time left
 * against a ten-minute threshold; a null token gives false.
 */
package app.auth.http

import app.token.AccessToken
import java.util.concurrent.TimeUnit

object TokenExpiryChecker {
    private val REFRESH_THRESHOLD_MILLIS: Long = TimeUnit.MINUTES.toMillis(10)

    @JvmStatic
    fun needsRefresh(accessToken: AccessToken?): Boolean {
        if (accessToken == null) {
            return false
        }
        val expiryTimeMillis: Long = accessToken.getExpiryTimeMillis()
        return expiryTimeMillis == 0L || (expiryTimeMillis - System.currentTimeMillis()) > REFRESH_THRESHOLD_MILLIS
    }
}

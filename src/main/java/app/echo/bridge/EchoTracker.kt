/*
 * Adapts EventConsumer calls onto an AnalyticsTracker. Counter and action calls are forwarded with
 * a one-entry parameter map: a referrer entry for referrer counters, or an is_background flag for
 * actions. Plain counters get no map. updateAuthState rebuilds the Identity from the AuthClient on
 * every call and pushes it to the tracker, so the tracker's identity follows the client's current
 * sign-in state.
 */
package app.echo.bridge

import analytics.Identity
import app.auth.http.EventConsumer
import app.auth.session.AuthClient
import tracking.AnalyticsTracker
import java.util.Date
import java.util.HashMap

class EchoTracker(private val echo: AnalyticsTracker, private val authManager: AuthClient) : EventConsumer {
    /**
     * The flag is stored as the string "true" or "false", since the map holds only strings.
     */
    private fun backgroundParams(isBackground: Boolean): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        hashMap.put("is_background", isBackground.toString())
        return hashMap
    }

    private fun referrerParams(referrerName: String): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        hashMap.put("bbc_referrer_url", referrerName)
        return hashMap
    }

    override fun trackCounterWithReferrer(counterName: String, referrerName: String) {
        echo.trackCounterWithParams(counterName, this.referrerParams(referrerName))
    }

    override fun setProperty(key: String, value: String) {
        echo.setProperty(key, value)
    }

    override fun trackAction(actionType: String, actionName: String) {
        echo.trackActionWithParams(actionType, actionName, this.backgroundParams(false))
    }

    override fun trackCounter(counterName: String) {
        // Plain counters pass null rather than an empty map.
        echo.trackCounterWithParams(counterName, null)
    }

    override fun trackBackgroundAction(actionType: String, actionName: String) {
        echo.trackActionWithParams(actionType, actionName, this.backgroundParams(true))
    }

    /**
     * When signed out, every field except the flag stays null. The expiry is read by Date as
     * milliseconds since the epoch.
     */
    override fun updateAuthState() {
        var userId: String? = null
        var userToken: String? = null
        var date: Date? = null
        var value: String? = null
        val isSignedIn: Boolean = authManager.isSignedIn()
        if (isSignedIn) {
            val activeAuthUser = authManager.getActiveAuthUser()!!
            userId = activeAuthUser.userId
            date = Date(activeAuthUser.expiry)
            value = activeAuthUser.personalisation.value
            userToken = activeAuthUser.token.tokenValue
        }
        val identity = Identity(
            isSignedIn,
            userId,
            value,
            userToken,
            date,
        )
        echo.updateIdentity(identity)
    }
}

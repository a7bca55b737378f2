/*
 * Reports whether the redirect URI's host is among this app's domains that the user's
 * domain-verification state marks as verified or selected.
 */
package app.customtab

import android.content.Context
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import android.os.Build
import java.net.URL
import app.customtab.api.AppLinkChecker

class AppLinkVerifier(
    private val context: Context,
    private val redirectUri: String
) : AppLinkChecker {
    override fun isVerified(): Boolean {
        if (Build.VERSION.SDK_INT >= 31) {
            val mgr = context.getSystemService(DomainVerificationManager::class.java)
            val userStates = mgr.getDomainVerificationUserState(context.packageName)
            // include "selected" & "verified" statuses
            val verifiedDomains =
                userStates?.hostToStateMap?.filterValues {
                    it == DomainVerificationUserState.DOMAIN_STATE_VERIFIED || it == DomainVerificationUserState.DOMAIN_STATE_SELECTED
                }
            // The host must match exactly, so a subdomain does not match its parent. URL throws on
            // a malformed redirectUri, but only when a non-empty map is being filtered.
            val redirectUrl = verifiedDomains?.filterKeys { it == URL(redirectUri).host }
            return redirectUrl?.isNotEmpty() ?: false
        } else {
            // Below API 31 there is no DomainVerificationManager, so the check is skipped and the
            // link counts as verified.
            return true
        }
    }
}

/*
 * Decides the auto sign-in prompt option and may seed a refresh token from sibling apps. When this
 * app's package is in the config's autoSignInEnabledApps, clearSession reads the record of each
 * listed package through the PackageRepository and groups the records by pseudonym. It stores the
 * outcome in autoSignInOption, which getUser returns. A non-empty token from the newest record is
 * passed to the TokenRefresher along with storage backed by the SimpleStore. isSignedIn compares
 * the pseudonym of the SimpleStore user with this app's own record.
 */
package app.profile

import app.auth.AuthSessionState
import app.auth.PackageRepository
import app.auth.http.ConfigRepository
import app.auth.http.PromptResponse
import app.auth.session.AuthConfig
import auth.storage.SimpleStoreAuthStorage
import auth.storage.TokenRefresher
import app.token.RefreshToken
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import uk.co.quarator.iDAuth.v5.usercore.UserCore

class AutoSignInCoordinator(
    private val configRepo: ConfigRepository,
    private val simpleStore: SimpleStore,
    private val authConfig: AuthConfig,
    private val loginProviderReader: PackageRepository,
    private val tokenRefreshCoordinator: TokenRefresher
) : AuthSessionState {

    /**
     * Changed only by reconcileAutoSignInData, and ENABLE until it runs.
     */
    private var autoSignInOption: PromptResponse = PromptResponse.ENABLE

    private fun reconcileAutoSignInData() {
        val autoSignInUserData = loginProviderReader.fetchPackageInfo(configRepo.config.autoSignInPackageList)
        val autoSignInUserDataGroupMap = autoSignInUserData.groupBy(AutoSignInUserData::userPseudonym)
        if (autoSignInUserDataGroupMap.isEmpty()) {
            autoSignInOption = PromptResponse.ENABLE
        } else {
            // The list is non-empty here, so maxBy always has a record. The newest record by
            // tokenStoredTimestamp supplies both the token and the option.
            val latestSignedInAutoSignInUserData = autoSignInUserData.maxBy(AutoSignInUserData::tokenStoredTimestamp)
            // With one pseudonym across all apps, its newest token is handed on whenever it is
            // non-empty.
            if (autoSignInUserDataGroupMap.size == 1) {
                if (latestSignedInAutoSignInUserData.token.isNotEmpty()) {
                    propagateRefreshToken(latestSignedInAutoSignInUserData.token)
                }
                autoSignInOption = latestSignedInAutoSignInUserData.autoSignInOption
            } else {
                // With several pseudonyms, the option always ends up as the newest record's.
                // Example: u1 has token t at time 5 and u2 has one tokenless record at time 3, so
                // t is passed on and u1's option is taken.
                for (key in autoSignInUserDataGroupMap.keys) {
                    if (key.isNotEmpty()) {
                        if (autoSignInUserDataGroupMap.size > 1) {
                            // Hand the newest token on only when some user has a single entry without a token
                            for (value in autoSignInUserDataGroupMap.values) {
                                if (value.size == 1 && value[0].token.isEmpty()) {
                                    if (latestSignedInAutoSignInUserData.token.isNotEmpty()) {
                                        propagateRefreshToken(latestSignedInAutoSignInUserData.token)
                                    }
                                    break
                                }
                            }
                            autoSignInOption = latestSignedInAutoSignInUserData.autoSignInOption
                        } else {
                            autoSignInOption = PromptResponse.ENABLE
                        }
                        break
                    } else {
                        autoSignInOption = latestSignedInAutoSignInUserData.autoSignInOption
                    }
                }
            }
        }
    }

    private fun propagateRefreshToken(refreshToken: String) {
        tokenRefreshCoordinator.refreshTokens(
            SimpleStoreAuthStorage(simpleStore),
            RefreshToken(refreshToken),
            simpleStore
        )
    }

    override fun clearSession() {
        if (isSessionExpired()) {
            reconcileAutoSignInData()
        }
    }

    /**
     * True only when auto sign-in is enabled for this app, this app's own record exists with
     * globalSignOutCalled set, and its pseudonym matches the stored USER_CORE user.
     */
    override fun isSignedIn(): Boolean {
        if (!isSessionExpired()) {
            return false
        }
        val pseudonym = simpleStore.retrieveObjectForClass(
            "USER_CORE",
            UserCore::class.java
        ).pseudonym
        val userData = loginProviderReader.getUserInfo()
        return userData != null && userData.globalSignOutCalled && pseudonym == userData.userPseudonym
    }

    override fun getUser() = autoSignInOption

    /**
     * Matches this app's package against the configured list, ignoring case.
     */
    override fun isSessionExpired() =
        configRepo.config.autoSignInEnabledApps.any { it.equals(authConfig.packageName, ignoreCase = true) }
}

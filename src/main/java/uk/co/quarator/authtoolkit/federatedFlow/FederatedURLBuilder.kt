/*
 * Builds the federated authorise, register and sign-in URLs by adding one shared query string to
 * an endpoint taken from the federated config. The query carries client settings from the auth
 * config, a top-level domain derived from the config URL, and the PKCE challenge read at build
 * time. Automotive builds also add the device language. The OTSI flag is added when the remote
 * config enables it.
 */
package uk.co.quarator.authtoolkit.federatedFlow

import app.auth.session.AuthConfig
import auth.pkce.PKCEPerformer
import brimeno.BrimenoConfigRepository
import java.util.Locale

// This URL builder produces the three different forms: Register, Sign in, and Authorize;
// the correct path is passed in via the brimenoConfig repo
class FederatedURLBuilder(
    private val internalAuthConfig: AuthConfig,
    private val brimenoConfigRepo: BrimenoConfigRepository,
    private val pkcePerformer: PKCEPerformer,
    private val federatedAuthFlow: FederatedAuthenticationFlow,
    private val isAutomotive: Boolean,
) {
    /**
     * Set once at construction, for example "en-GB"; a later locale change is not picked up by
     * this instance.
     */
    private var deviceLanguage: String = "${Locale.getDefault().language}-${Locale.getDefault().country}"

    private fun buildFederatedUrl(base: String): String {
        val authCfg = internalAuthConfig
        val brimenoConfigUrl = authCfg.brimenoConfigUrl
        val topLevelDomain = tld(brimenoConfigUrl)
        val builder = StringBuilder().apply {
            append("$base")
            append(
                "?thirdPartyRedirectUri=${authCfg.thirdPartyRedirectUri}&" +
                    "clientId=${authCfg.clientId}&" +
                    "context=${authCfg.getContext()}&" +
                    "userOrigin=${authCfg.userOrigin}&" +
                    "tld=$topLevelDomain&" +
                    "isHybrid=${authCfg.isHybrid}&" +
                    "realm=NMARealm&" +
                    "codeChallenge=${pkcePerformer.challenge}",
            )
            // Only automotive builds send a language hint.
            if (isAutomotive) {
                append("&lang=$deviceLanguage")
            }
            // Checked on each build, so the parameter follows the current remote config.
            if (federatedAuthFlow.isOtsiEnabled) {
                append("&isOtsi=true")
            }
        }.toString()
        return builder
    }

    private fun tld(brimenoConfigUrl: String): String {
        return if (brimenoConfigUrl.contains(".com")) {
            "com"
        } else {
            "co.uk"
        }
    }

    /**
     * The federated config is fetched on every call, so each URL uses the repository's current
     * endpoint.
     */
    fun buildAuthoriseURL() = buildFederatedUrl(brimenoConfigRepo.getFederatedConfig().authoriseEndpoint)

    fun buildRegisterURL() = buildFederatedUrl(brimenoConfigRepo.getFederatedConfig().registerEndpoint)

    fun buildSignInURL() = buildFederatedUrl(brimenoConfigRepo.getFederatedConfig().signInEndpoint)
}

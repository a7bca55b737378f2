/*
 * Fetches a DRM license for a vpid and reports each stage to a monitoring endpoint. getLicense
 * runs fetchLicense on the executor, which resets queryParams with the encoded vpid and client
 * details, logs the request and authenticates against the configured host. handleAuthResponse then
 * asks the DRM provider for the license using the token, pssh and server details from the auth
 * response. Success yields the license bytes encoded with the vpid plus the expiry date. Auth or
 * license failures add error fields to queryParams, log them and yield a failure carrying the
 * message.
 */
package uk.co.quarator.smpan

import android.content.Context
import auth.AuthErrorType
import auth.AuthRequest
import auth.AuthResponse
import auth.AuthResult
import auth.AuthService
import auth.AuthServiceImpl
import auth.HttpAuthNetworking
import auth.pkce.Base64Encoder
import drm.DrmProvider
import encoding.AndroidBase64Encoder
import encoding.LicenseKeyEncoder
import java.util.LinkedHashMap
import java.util.concurrent.Executor

class LicenseManager
@JvmOverloads
constructor(private val remoteAuthService: AuthService =
                             AuthServiceImpl(HttpAuthNetworking()),
                     private val licenseService: DrmProvider =
                             ExoplayerFrameworkDrmProvider(),
                     private val licenseRepositoryConfigAdapter: LicenseRepositoryConfig,
                     private val monitoring: Monitoring =
                             HttpMonitoring(HttpAuthNetworking()),
                     private val monitoringBaseURL: String =
                             "https://stats.example/i/mobileplatform",
                     base64Encoder: Base64Encoder = AndroidBase64Encoder(),
                     private val executor: Executor = CoroutineExecutor(),
                     private val widevineAvailability: WidevineAvailability = DeviceWidevineAvailability()) {

    // Replaced at the start of each fetch, then extended by later stages before each monitoring
    // log, so it holds the fields of whichever fetch last reset it.
    private var queryParams: MutableMap<String, String> = LinkedHashMap()
    // Wraps the raw encoder; handleAuthResponse uses it to encode the license bytes together with
    // the encoded vpid.
    private val base64Encoder = LicenseKeyEncoder(base64Encoder)

    companion object {
        // Needs only a context for the repository config; every other dependency takes its
        // default.
        fun create(context: Context): LicenseManager = LicenseManager(
                licenseRepositoryConfigAdapter = ContextLicenseRepositoryConfig(context)
        )
    }

    // Stored as "true" or "false"; added on every outcome path just before logging, never to the
    // request log.
    private fun putDeviceSupportsWidevine() {
        queryParams["deviceSupportsWidevine"] = widevineAvailability.isAvailable().toString()
    }

    private fun handleAuthResponse(authResponse: AuthResponse, vpid: String): LicenseResult {
        val licenseResponse = licenseService.provideLicence(
                token = authResponse.token,
                pssh = authResponse.pssh,
                licenseServerURLString = authResponse.licenseServerURL,
                licenseServerHeader = authResponse.licenseServerHeader
        )
        return when (licenseResponse) {
            is ByteArrayResult.Success -> {
                putDeviceSupportsWidevine()
                monitoring.logSuccess(monitoringBaseURL, queryParams)
                LicenseResult.Success(License(
                        base64Encoder.encode(licenseResponse.value, vpid),
                        authResponse.expiryDate
                ))
            }
            is ByteArrayResult.Failure -> {
                queryParams["errorType"] = licenseResponse.cause.exceptionType.description
                // An empty message leaves errorReason absent, so the failure log carries only
                // errorType and the Widevine flag beyond the request fields.
                if (licenseResponse.message.isNotEmpty()) {
                    queryParams["errorReason"] = licenseResponse.message
                }
                putDeviceSupportsWidevine()
                monitoring.logFailure(monitoringBaseURL, queryParams)
                LicenseResult.Failure(
                        message = licenseResponse.message
                )
            }
        }
    }

    private fun fetchLicense(vpid: String, client: Client): LicenseResult {
        // A new map drops errorType or errorReason left over from an earlier fetch.
        queryParams = mutableMapOf(
                "vpid" to VpidCodec.encode(vpid),
                "clientName" to client.clientName,
                "clientVersion" to client.clientVersion
        )
        // Logged before authentication, so this entry has only vpid, clientName and clientVersion.
        monitoring.logRequest(monitoringBaseURL, queryParams)
        val authResult = remoteAuthService.authenticate(
                AuthRequest(
                        vpid = vpid,
                        hostname = licenseRepositoryConfigAdapter.getURL().value
                )
        )
        return when (authResult) {
            is AuthResult.Success -> handleAuthResponse(authResult.value, VpidCodec.encode(vpid))
            is AuthResult.Failure -> {
                val authError = authResult.cause
                queryParams["errorType"] = authError.type.description
                // Only parse failures, matched by description, add errorReason; other auth errors
                // log just the type. Auth failures go to logError, while license failures use
                // logFailure.
                if (authError.type.description == AuthErrorType.FAILED_TO_PARSE.description) {
                    queryParams["errorReason"] = authResult.message
                }
                putDeviceSupportsWidevine()
                monitoring.logError(monitoringBaseURL, queryParams)
                LicenseResult.Failure(authResult.message)
            }
        }
    }

    /**
     * Fetches the license on the executor and passes the outcome to [onResult].
     */
    fun getLicense(vpid: String, client: Client, onResult: (LicenseResult) -> Unit) {
        // onResult runs on whichever thread the executor uses, not necessarily the caller's.
        executor.execute { onResult(fetchLicense(vpid, client)) }
    }
}

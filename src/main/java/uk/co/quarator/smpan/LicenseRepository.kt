/*
 * Obtains a DRM licence for a vpid in two steps: it authorizes with the remote auth service, then
 * fetches the licence with the returned RequestSender, and it reports success or the failing step
 * to monitoring. loadLicense runs the whole chain in a coroutine launched on Dispatchers.IO, so
 * onResult is called on an IO thread rather than the caller's. A single params map per instance
 * carries the vpid, client and error fields into every monitoring report. Its entries are
 * overwritten by key and never removed.
 */
package uk.co.quarator.smpan

import androidx.annotation.RequiresApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uk.co.quarator.smpan.auth.AuthRequest
import uk.co.quarator.smpan.auth.AuthResult
import uk.co.quarator.smpan.auth.AuthServiceErrorType
import uk.co.quarator.smpan.auth.RemoteAuthClient
import uk.co.quarator.smpan.auth.RemoteAuthService
import uk.co.quarator.smpan.auth.RequestSender
import uk.co.quarator.smpan.auth.ServiceHooks
import uk.co.quarator.smpan.licensing.LicenseService
import java.util.concurrent.Executor

@RequiresApi(18)
class LicenseRepository internal constructor(
        private val remoteAuthService: RemoteAuthService = RemoteAuthClient(ServiceHooks()),
        private val licenseService: LicenseService = DefaultLicenseService(),
        private val drmAuthHostname: String = "drm-auth.example",
        private val monitoring: Monitoring = DefaultMonitoring(ServiceHooks()),
        private val monitoringBaseURL: String = "https://metrics.example/mobile") {

    fun loadLicense(vpid: String, client: LicenseRequest, onResult: (LicenseResult) -> Unit) {
        executor.execute { onResult(authenticate(vpid, client)) }
    }

    companion object {
        /**
         * Builds a repository with every default collaborator and endpoint.
         */
        fun create() = LicenseRepository()
    }

    private val scope = CoroutineScope(Dispatchers.IO)
    private val params = mutableMapOf<String, String>()

    /**
     * Adapts the coroutine scope to an Executor, so each command becomes its own launch on the IO
     * dispatcher.
     */
    private val executor = Executor {command ->
        scope.launch {
            command.run()
        }
    }

    private fun requestLicense(request: RequestSender): LicenseResult {
        return when (val result = licenseService.fetchLicense(request.getUrl(), request.getToken(), request.getHeaders(), request.getBody())) {
            is LicenseServiceResult.Success -> {
                monitoring.reportLicenseSuccess(monitoringBaseURL, params)
                // The expiry comes from the auth step's RequestSender, not from the licence
                // response.
                LicenseResult.LicenseSuccess(LicenseDetails(result.getLicense(), request.getExpiry()))
            }
            is LicenseServiceResult.Failure -> {
                params += "errorType" to result.getError().type.description
                monitoring.reportLicenseFailure(monitoringBaseURL, params)
                LicenseResult.LicenseFailure("")
            }
        }
    }

    private fun authenticate(vpid: String, client: LicenseRequest): LicenseResult {

        val authResult = remoteAuthService.authorize(AuthRequest(vpid, drmAuthHostname, null))
        VpidChecks.validate(vpid)

        params += "vpid" to vpid
        params += "clientName" to client.getName()
        params += "clientVersion" to client.getVersion()

        return when (authResult) {
            is AuthResult.AuthSuccess -> { requestLicense(authResult.getRequestSender()) }
            is AuthResult.AuthFailure -> {
                params += "errorType" to authResult.getError().type.description
                // errorReason is added only for a failure whose type description equals that of
                // FAILED_TO_PARSE. Other failures report errorType alone.
                if (authResult.getError().type.description == AuthServiceErrorType.FAILED_TO_PARSE.description) {
                    params += "errorReason" to authResult.getReason()
                }
                monitoring.reportAuthFailure(monitoringBaseURL, params)
                LicenseResult.LicenseFailure("")
            }
        }
    }
}

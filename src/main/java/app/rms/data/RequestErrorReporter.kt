/*
 * Reports failed requests to monitoring. It fetches the current root URL, joins it with the
 * relative request path, maps the exception to a ResultState with that URL, then sends it.
 */
package app.rms.data

import app.monitoring2.MonitoringService
import app.media.RmsRelativePath
import app.network3.SuspendingUrlProvider
import app.theme3.RequestException
import app.theme3.RmsErrorHandler

internal class RequestErrorReporter(
    private val monitoringService: MonitoringService,
    private val rmsBaseUrlProvider: SuspendingUrlProvider
) : RmsErrorHandler {
    override suspend fun handleRequestError(requestPath: RmsRelativePath, exception: RequestException) {
        val baseUrl = rmsBaseUrlProvider.fetchUrl().value
        // No separator is inserted, so the result is only well formed if the root or the path
        // supplies the slash between them.
        val requestUrl = baseUrl + requestPath.value
        val resultState = exception.toRequestError(requestUrl)
        monitoringService.send(resultState)
    }
}

/*
 * Picks the matching adapter for an exception and returns its FetchError, or null when none
 * applies.
 */
package app.renmeto

import app.json.BaseUrlException
import app.network.HttpError
import app.tallara.FetchError

/**
 * Both adapters can be injected, and default to the JSON and HTTP implementations.
 */
class ReportableExceptionMapper(
    jsonReportableExceptionAdapter: ReportableExceptionAdapter<BaseUrlException> = JsonReportableExceptionAdapter(),
    httpReportableExceptionAdapter: ReportableExceptionAdapter<HttpError> = HttpReportableExceptionAdapter()
) {
    private val jsonAdapter = jsonReportableExceptionAdapter
    private val httpAdapter = httpReportableExceptionAdapter

    /**
     * Dispatch is by runtime type; any exception that is neither BaseUrlException nor HttpError
     * yields null.
     */
    fun map(exception: Exception): FetchError? =
        when (exception) {
            is BaseUrlException -> jsonAdapter.convert(exception)
            is HttpError -> httpAdapter.convert(exception)
            else -> null
        }
}

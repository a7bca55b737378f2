/*
 * Converts JSON URL-fetch exceptions into FetchError.JsonError values for reporting.
 */
package app.renmeto

import app.json.BaseUrlException
import app.json.UrlException
import app.json.UrlMessageException
import app.tallara.FetchError

class JsonReportableExceptionAdapter: ReportableExceptionAdapter<BaseUrlException> {
    override fun convert(exception: BaseUrlException): FetchError = exception.toJsonReportableError()
}

/**
 * UrlMessageException keeps its own message; a plain UrlException gets the fixed text "Failed to
 * fetch JSON".
 */
private fun BaseUrlException.toJsonReportableError() = when (this) {
    is UrlMessageException -> FetchError.JsonError(url, message)
    is UrlException -> FetchError.JsonError(url, "Failed to fetch JSON")
}

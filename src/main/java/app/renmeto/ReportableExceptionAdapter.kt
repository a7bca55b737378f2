/*
 * Contract for turning one exception type into a reportable FetchError.
 */
package app.renmeto

import app.tallara.FetchError

interface ReportableExceptionAdapter<T: Exception> {
    fun convert(exception: T): FetchError?
}

/*
 * Models failed HTTP requests as a sealed set of Error subclasses, each recording the URL and
 * method, so a when over them can be exhaustive.
 */
package com.quarator.sounds.io.networking

import com.quarator.sounds.util.HttpMethod
import java.net.URL

sealed class HttpError : Error() {
    abstract val url: URL
    abstract val method: HttpMethod

    /**
     * errorCode is nullable, so a status code may be absent.
     */
    data class InvalidStatusCode(override val url: URL, override val method: HttpMethod, val errorCode: Int?) : HttpError()
    data class EmptyResponse(override val url: URL, override val method: HttpMethod) : HttpError()
    data class TimeOut(override val url: URL, override val method: HttpMethod) : HttpError()
    data class Unknown(override val url: URL, override val method: HttpMethod, val clientErrorCode: Int) : HttpError()
}

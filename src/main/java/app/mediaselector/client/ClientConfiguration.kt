package app.mediaselector.client

import app.request.params.QueryParams

/**
 * What a MediaSelectorClient needs to build its requests: where the media selector is, which media
 * set to ask for, and what to send along.
 */
interface ClientConfiguration {
    fun getUserAgent(): String

    fun getMediaSelectorBaseUrl(): String

    fun getMediaSet(): MediaSet

    fun getClientId(): String?

    fun getQueryParams(): QueryParams
}

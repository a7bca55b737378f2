/*
 * Supplies the media selector client's settings: a user agent fixed at construction, plus a base
 * URL and media set read from their providers on every call. The media set is parsed from the
 * remote download config's native media set string. No client id is given, and each call returns a
 * new, empty set of query parameters.
 */
package app.mediaselector

import app.mediaselector2.MediaSelectorConfigMapper
import app.request.params.QueryParams
import app.mediaselector.client.ClientConfiguration
import app.mediaselector.client.MediaSet

class MediaSelectorClientConfiguration(
    private val userAgent: String,
    private val mediaSelectorConfigProvider: MediaSelectorConfigMapper,
    private val downloadConfigProvider: DownloadConfigProvider,
) : ClientConfiguration {

    override fun getUserAgent(): String {
        return userAgent
    }

    override fun getMediaSelectorBaseUrl(): String {
        return mediaSelectorConfigProvider.getMediaSelectorConfig().baseUrl
    }

    override fun getMediaSet(): MediaSet {
        return MediaSet.fromString(downloadConfigProvider.getDownloadConfig().nativeMediaSet)
    }

    override fun getClientId(): String? {
        return null
    }

    override fun getQueryParams(): QueryParams {
        return QueryParams()
    }
}

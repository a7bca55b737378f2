package app.mediaselector.streaming

import app.device.NetworkConnectivity
import app.mediaselector.MediaSelectorProvider
import app.mediaselector.client.ClientConfiguration
import app.mediaselector.client.MediaSet
import app.request.params.QueryParams

/**
 * Configuration of the streaming media selector client: the high media set on Wi-Fi, the low one
 * otherwise, both read from the provider on every request.
 */
class StreamingMediaSelectorConfig(
    private val userAgent: String,
    private val mediaSelectorConfigProvider: MediaSelectorProvider,
    private val networkStateService: NetworkConnectivity,
) : ClientConfiguration {

    override fun getUserAgent(): String = userAgent

    override fun getMediaSelectorBaseUrl(): String = mediaSelectorConfigProvider.getMediaSelectorConfig().baseUrl

    override fun getMediaSet(): MediaSet {
        val mediaSet = mediaSelectorConfigProvider.getMediaSelectorConfig().mediaSet
        return MediaSet.fromString(if (networkStateService.isWifiConnected()) mediaSet.high else mediaSet.low)
    }

    override fun getClientId(): String? = null

    override fun getQueryParams(): QueryParams = QueryParams()
}

/*
 * Holds a PayloadUploader, an ApiClient and a concurrent Uri-to-Uri map, and the open class can be
 * subclassed.
 */
package app.audience.api

import android.net.Uri
import app.network2.NetworkSessionFactory
import app.registration.PayloadUploader
import app.config.ApiConfig
import java.util.concurrent.ConcurrentHashMap

open class AudienceOverridesRepository(
    private val audienceOverridesProvider: PayloadUploader,
    private val apiClient: ApiClient,
    private val locationMap: ConcurrentHashMap<Uri, Uri> = ConcurrentHashMap()
) {
    /**
     * Builds the ApiClient from config, with a session made by NetworkSessionFactory from
     * config.sessionConfig.
     */
    constructor(config: ApiConfig, audienceOverridesProvider: PayloadUploader) : this(audienceOverridesProvider, ApiClient(config, NetworkSessionFactory.create(config.sessionConfig)))
}

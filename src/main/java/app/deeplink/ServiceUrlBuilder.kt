/*
 * Fills every {serviceId} placeholder in the remotely configured live play template with the given
 * service id.
 */
package app.deeplink

import com.quarator.sounds.config.remote.RemoteConfigService

class ServiceUrlBuilder(private val remoteConfigService: RemoteConfigService) {
    fun buildLivePlayUrl(serviceId: String): String =
        remoteConfigService.getConfig().shareConfig.livePlayTemplateUrl.replace(
            "{serviceId}",
            serviceId
        )

}

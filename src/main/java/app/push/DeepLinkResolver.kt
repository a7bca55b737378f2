/*
 * Maps a notification action string to the id of the deep-link target it points at.
 */
package app.push

import app.deeplink.DeepLinkTarget
import app.deeplink.PathRouter

class DeepLinkResolver(private val deeplinkPrefix: String, private val deepLinkPathParser: PathRouter = PathRouter()) {
    fun resolveContainerId(action: String?): String? {
        val uri = action?.substringAfter(deeplinkPrefix)
        val containerId = uri?.let(deepLinkPathParser::route)

        return when (containerId) {
            is DeepLinkTarget.Container -> containerId.containerId.containerId
            is DeepLinkTarget.LiveDetail -> containerId.serviceId
            is DeepLinkTarget.OnDemandDetail -> containerId.pidString
            null -> null
        }
    }
}

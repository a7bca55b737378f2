/*
 * Matches play paths of the form type:id with an optional /pid, where type is any ContainerUrnType
 * identifier. A brand or series link with a non-blank pid opens that pid's on-demand detail; any
 * other match opens the id/type container.
 */
package app.deeplink

import app.legacy.metadata.ContainerUrnType
import com.quarator.sounds.legacymetadata.ContainerId

object PlayRouteMatcher : RouteMatcher {

    private val typePattern = ContainerUrnType.entries.joinToString("|") { it.identifier }
    private val pattern = Regex("^/sounds/play/($typePattern):(\\w+)(/(\\w+))?/?$")

    private val supportedTypes = listOf(ContainerUrnType.BRAND, ContainerUrnType.SERIES)

    private val matcher = RouteMatcher.RegexRouteMatcher(pattern) { destructured ->
        val type = destructured.match.groupValues[1]
        val id = destructured.match.groupValues[2]
        // Group 4 is the inner pid; it is an empty string, not null, when the optional segment is
        // absent.
        val pid = destructured.match.groupValues[4]

        if (isSupportedContainer(type, pid)) {
            DeepLinkTarget.OnDemandDetail(pid)
        } else {
            DeepLinkTarget.Container(ContainerId.fromIdAndType(id, type))
        }
    }

    private fun isSupportedContainer(type: String, pid: String): Boolean =
        pid.isNotBlank() && supportedTypes.map { it.identifier }.contains(type)

    override fun match(path: String): DeepLinkTarget? = matcher.match(path)

}

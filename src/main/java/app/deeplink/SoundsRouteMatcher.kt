/*
 * Matches a path with a ContainerUrnType identifier then a word-character id, trailing slash
 * optional, and turns it into a Container target from that id and type; no further segments are
 * accepted.
 */
package app.deeplink

import app.legacy.metadata.ContainerUrnType
import com.quarator.sounds.legacymetadata.ContainerId

object SoundsRouteMatcher : RouteMatcher {

    private val typePattern = ContainerUrnType.entries.joinToString("|") { it.identifier }
    private val pattern = Regex("^/sounds/($typePattern)/(\\w+)/?$")

    private val matcher = RouteMatcher.RegexRouteMatcher(pattern) { destructured ->
        val type = destructured.match.groupValues[1]
        val id = destructured.match.groupValues[2]
        DeepLinkTarget.Container(ContainerId.fromIdAndType(id, type))
    }

    override fun match(path: String): DeepLinkTarget? = matcher.match(path)

}

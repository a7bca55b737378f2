/*
 * Turns a deep-link path into a DeepLinkTarget by trying three anchored regular expressions in
 * turn: a container path whose type segment is one of the ContainerType urn identifiers, a live
 * station path and a play path. The first expression that matches the whole path wins, and if none
 * does the result is null.
 */
package com.quarator.sounds.deeplink

import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.metadata.ContainerType
import com.quarator.sounds.playback.metadata.StationId

object DeepLinkPathParser {
    /**
     * Joins the identifiers with | so the first capture group accepts any one of them.
     */
    private val containerTypesPattern: String =
        ContainerType.values().joinToString(separator = "|") { it.urnIdentifier }

    private val containerPathRegex =
        Regex("^/sounds/($containerTypesPattern)/(\\w+)$")
    private val liveStationPathRegex = Regex("^/sounds/play/live/(\\w+)$")
    /**
     * For example, /sounds/play/live matches here with id live, while /sounds/play/live/abc fails
     * here because \w+ cannot cross the slash.
     */
    private val playPathRegex = Regex("^/sounds/play/(\\w+)$")

    private fun parseContainerPath(path: String): DeepLinkTarget.ContainerTarget? {
        val result = containerPathRegex.matchEntire(path)
        return if (result != null) {
            val (type, id) = result.destructured
            // ContainerId.create takes the id first and the type second, the reverse of the
            // capture order.
            return DeepLinkTarget.ContainerTarget(ContainerId.create(id, type))
        } else {
            null
        }
    }

    private fun parseStationPath(path: String): DeepLinkTarget.StationTarget? {
        val result = liveStationPathRegex.matchEntire(path)
        return if (result != null) {
            val (id) = result.destructured
            return DeepLinkTarget.StationTarget(StationId(id))
        } else {
            null
        }
    }

    private fun parsePlayPath(path: String): DeepLinkTarget.PlayTarget? {
        val result = playPathRegex.matchEntire(path)
        return if (result != null) {
            val (id) = result.destructured
            return DeepLinkTarget.PlayTarget(id)
        } else {
            null
        }
    }

    /**
     * Parses the given [path] and returns the appropriate [DeepLinkTarget] or `null` if none could be matched.
     */
    fun parsePath(path: String): DeepLinkTarget? {
        // The container path is tried first, so it wins for a path that fits more than one
        // pattern.
        return parseContainerPath(path) ?: parseStationPath(path) ?: parsePlayPath(path)
    }
}

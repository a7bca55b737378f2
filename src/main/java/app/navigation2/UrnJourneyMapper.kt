/*
 * Turns a URN string into a navigation message by classifying it as a category index, a container
 * or unknown. createJourneyItem builds a message from that classification. isSupportedUrn uses the
 * same classification, so it is true exactly when createJourneyItem returns non-null.
 */
package app.navigation2

import app.message.core.Message
import app.messages.ShowCategoryIndexPageMessage as ShowCategoryIndexPage
import app.messages.ShowContainerPageMessage as ShowContainerPage
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin

object UrnJourneyMapper {
    private val containerMarkers: Array<String> = arrayOf(
        ":brand:",
        ":category:",
        ":collection:",
        ":series:",
        ":tag:",
        ":podcasts:",
    )

    private fun classifyUrn(urn: String): UrnType {
        // The suffix check runs before the marker scan, so a URN ending in ":category-index" is an
        // index even if it also contains a marker such as ":brand:".
        if (urn.endsWith(":category-index")) {
            return UrnType.CATEGORIES_INDEX
        }
        if (containerMarkers.any { urn.contains(it) }) {
            return UrnType.CONTAINER
        }
        return UrnType.UNKNOWN
    }

    private fun buildContainerItem(
        urn: String,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState
    ): ShowContainerPage {
        // Takes the text after the last colon, so "x:series:abc" gives id "abc"; every marker
        // contains colons, so a container URN always has one.
        val id = urn.substringAfterLast(":")
        val containerId = ContainerId(containerId = id, containerUrn = urn)
        return ShowContainerPage(
            containerId = containerId,
            metadata = null,
            journeyCurrentState = journeyCurrentState,
            journeyOrigin = journeyOrigin
        )
    }

    fun isSupportedUrn(urn: String): Boolean {
        return classifyUrn(urn) != UrnType.UNKNOWN
    }

    fun createJourneyItem(
        urn: String,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState
    ): Message? {
        val type = classifyUrn(urn)
        return when(type) {
            UrnType.CONTAINER -> buildContainerItem(urn, journeyOrigin, journeyCurrentState)
            UrnType.CATEGORIES_INDEX -> ShowCategoryIndexPage(journeyCurrentState = journeyCurrentState)
            UrnType.UNKNOWN -> null
        }
    }

    private enum class UrnType {
        CONTAINER,
        CATEGORIES_INDEX,
        UNKNOWN,
    }
}

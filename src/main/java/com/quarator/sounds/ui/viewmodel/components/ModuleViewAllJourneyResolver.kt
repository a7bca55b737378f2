/*
 * Maps a URN string to the navigation message for a module's view-all action. classifyUrn decides
 * the kind of URN. A trailing ":category-index" is checked first, then any container marker, and
 * anything else is unknown. resolveJourney turns that kind into a container page message, a
 * category index message or null, and isSupportedUrn reports whether it would return non-null. The
 * object holds no mutable state.
 */
package com.quarator.sounds.ui.viewmodel.components

import app.messages.ShowCategoryIndexPageMessage
import app.messages.ShowContainerPageMessage
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import app.message.core.Message

internal object ModuleViewAllJourneyResolver {

    private enum class UrnType {
        CONTAINER,
        CATEGORIES_INDEX,
        UNKNOWN
    }

    /**
     * Each marker is matched with contains, so it counts anywhere in the URN, not only as a
     * prefix.
     */
    private val containerMarkers = arrayOf(
        ":brand:",
        ":category:",
        ":collection:",
        ":series:",
        ":tag:"
    )

    private fun classifyUrn(fullUrn: String): UrnType {
        // This check runs before the markers, so "a:category:b:category-index" is a category index
        // even though it also contains ":category:".
        if (fullUrn.endsWith(":category-index")) {
            return UrnType.CATEGORIES_INDEX
        }

        val foundContainerMarker = containerMarkers.any { marker -> fullUrn.contains(marker) }
        if (foundContainerMarker) {
            return UrnType.CONTAINER
        }

        return UrnType.UNKNOWN
    }

    private fun buildContainerJourney(
        fullUrn: String,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState
    ): Message {
        // The text after the last colon is used, so "a:series:b1" gives "b1", and a URN with no
        // colon is used whole.
        val containerType = fullUrn.substringAfterLast(":")
        val itemIdentifier = ContainerId(containerType, fullUrn)

        return ShowContainerPageMessage(itemIdentifier, null, journeyCurrentState, journeyOrigin)
    }

    /**
     * This is true exactly when resolveJourney returns a non-null message for the same URN.
     */
    fun isSupportedUrn(urn: String): Boolean = (classifyUrn(urn) != UrnType.UNKNOWN)

    fun resolveJourney(
        urn: String,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState
    ): Message? {
        return when (classifyUrn(urn)) {
            UrnType.CONTAINER -> buildContainerJourney(urn, journeyOrigin, journeyCurrentState)
            UrnType.CATEGORIES_INDEX -> ShowCategoryIndexPageMessage(journeyCurrentState)
            UrnType.UNKNOWN -> null
        }
    }
}

/*
 * Defines two parent shapes, one holding only a urn and one adding a list of activity containers.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

sealed class ParentDefinition {

    @JsonClass(generateAdapter = true)
    data class BroadcastSummary(
            val urn: String
    ) : ParentDefinition()

    @JsonClass(generateAdapter = true)
    data class Playable(
            val urn: String,
            val activities: List<ActivityDefinition.Container>
    ) : ParentDefinition()
}

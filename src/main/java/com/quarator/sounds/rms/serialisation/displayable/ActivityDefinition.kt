/*
 * Models activity descriptors as a sealed hierarchy with a playable branch and a container branch;
 * each branch has one known variant with a required type and optional action, plus an Unrecognised
 * fallback.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

sealed class ActivityDefinition {

    sealed class Playable : ActivityDefinition() {
        @JsonClass(generateAdapter = true)
        data class Favourite(
            val type: String,
            val action: String?
        ) : Playable()

        /**
         * The default type is used by the adapter when the payload omits type.
         */
        @JsonClass(generateAdapter = true)
        data class Unrecognised(
            val type: String = "unrecognised playable activity & no type provided"
        ) : Playable()
    }

    sealed class Container : ActivityDefinition() {
        @JsonClass(generateAdapter = true)
        data class Follow(
            val type: String,
            val action: String?
        ) : Container()

        @JsonClass(generateAdapter = true)
        data class Unrecognised(
            val type: String = "unrecognised container activity & no type provided"
        ) : Container()
    }
}

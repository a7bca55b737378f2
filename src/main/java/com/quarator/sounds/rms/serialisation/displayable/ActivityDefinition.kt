package com.quarator.sounds.rms.serialisation.displayable

import Wb.i_2

/**
 * Each family has its own Unrecognised case, so an unknown activity still stays a Playable or a
 * Container. Absent types get a fixed default text.
 */
sealed class ActivityDefinition {

    sealed class Playable : ActivityDefinition() {
        @i_2(generateAdapter = true)
        data class Favourite(
            val type: String,
            val action: String?
        ) : Playable()

        @i_2(generateAdapter = true)
        data class Unrecognised(
            val type: String = "unrecognised playable activity & no type provided"
        ) : Playable()
    }

    sealed class Container : ActivityDefinition() {
        @i_2(generateAdapter = true)
        data class Follow(
            val type: String,
            val action: String?
        ) : Container()

        @i_2(generateAdapter = true)
        data class Unrecognised(
            val type: String = "unrecognised container activity & no type provided"
        ) : Container()
    }
}

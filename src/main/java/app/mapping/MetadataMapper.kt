package app.mapping

import app.broadcast.PlayableMetadataDuration2
import app.playable.PlayableDuration

fun PlayableMetadataDuration2.toDataMetadata(): PlayableDuration {
        return PlayableDuration(
            label = this.label,
            value = this.value
        )
    }

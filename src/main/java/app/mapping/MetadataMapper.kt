package app.mapping

import app.broadcast.PlayableMetadataDuration
import app.playable.PlayableDuration

fun PlayableMetadataDuration.toDataMetadata(): PlayableDuration {
        return PlayableDuration(
            label = this.label,
            value = this.value
        )
    }

package uk.co.quarator.smpan

/**
 * Which audio track the player should prefer: the default one, the audio-described one, or the
 * one with sign language.
 */
data class AudioTrackSettings(
    val isDefaultAudioTrackEnabled: Boolean,
    val isAudioDescriptionEnabled: Boolean,
    val isBBCSignEnabled: Boolean
)

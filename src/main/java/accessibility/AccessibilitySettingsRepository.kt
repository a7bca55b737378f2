package accessibility

/**
 * Keeps whether the user prefers the audio-described track.
 */
interface AccessibilitySettingsRepository {
    fun isAudioDescriptionEnabled(): Boolean

    fun setAudioDescriptionEnabled(audioDescriptionPreferred: Boolean)
}

package app.subtitles

/**
 * Whether the user has asked for subtitles.
 */
interface SubtitlesSettingsRepository {
    fun isUserRequestingSubtitles(): Boolean

    fun setUserIsRequestingSubtitles(subtitlesRequested: Boolean)
}

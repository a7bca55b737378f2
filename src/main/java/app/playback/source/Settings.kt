package app.playback.source

/**
 * What a Source hands back on success: the token that authenticates the play request.
 */
interface Settings {
    val token: String
}

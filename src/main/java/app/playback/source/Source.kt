package app.playback.source

/**
 * Authenticates a media selector request: fetch ends in exactly one call of success or failure.
 */
interface Source {
    fun fetch(success: (Settings) -> Unit, failure: (Exception) -> Unit)
}

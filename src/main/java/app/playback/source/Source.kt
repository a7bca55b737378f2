package app.playback.source

/**
 * Where a play request gets what authenticates it. fetch answers through exactly one of the two
 * callbacks, possibly later and on another thread.
 */
interface Source {
    fun fetch(success: (Settings) -> Unit, failure: (Exception) -> Unit)
}

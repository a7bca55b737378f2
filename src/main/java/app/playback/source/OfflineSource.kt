package app.playback.source

/**
 * A token that was already fetched, handed over as it is.
 */
class OfflineSource(override val token: String) : Settings

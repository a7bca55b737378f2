package app.playback.source

/**
 * Settings that carry a token the media selector request is sent with.
 */
class OfflineSource(val token: String) : Settings

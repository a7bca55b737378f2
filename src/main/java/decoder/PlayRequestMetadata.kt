package decoder

/**
 * One library that took part in building a play request, by name and version, as reported with
 * playback heartbeats.
 */
data class PlayRequestMetadata(val name: String, val version: String)

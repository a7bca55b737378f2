package app.metrics

/**
 * The audio encoding the decoder reports: its bitrate.
 */
data class AudioMediaEncodingMetadata(val bitrate: MediaBitrate)

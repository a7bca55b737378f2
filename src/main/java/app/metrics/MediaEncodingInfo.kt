package app.metrics

/**
 * The video encoding the decoder reports: its bitrate and the width-to-height ratio of its
 * frames (0 while unknown).
 */
data class MediaEncodingInfo(val bitrate: MediaBitrate, val aspectRatio: Float)

package uk.co.quarator.smpan

/**
 * The bitrate a decoder reports for the stream it plays.
 */
data class EncodingBitrate(val bitsPerSecond: Int)

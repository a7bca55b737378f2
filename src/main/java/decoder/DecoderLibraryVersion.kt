package decoder

/**
 * Version of the decoder library a play request was built for, as reported with playback heartbeats.
 */
data class DecoderLibraryVersion(val value: String) {
    override fun toString(): String = value
}

package decoder

/**
 * Name of the decoder library a play request was built for, as reported with playback heartbeats.
 */
data class DecoderLibraryName(val value: String) {
    override fun toString(): String = value
}

package uk.co.quarator.smpan

/**
 * How far ahead of the start the media is buffered, in milliseconds.
 */
data class BufferedPosition(val milliseconds: Long) {
    companion object {
        @JvmStatic
        fun of(milliseconds: Long): BufferedPosition = BufferedPosition(milliseconds)
    }
}

package uk.co.quarator.smpan

/**
 * How long the media runs, in milliseconds.
 */
data class Duration(val milliseconds: Long) {
    companion object {
        @JvmStatic
        fun of(milliseconds: Long): Duration = Duration(milliseconds)
    }
}

package uk.co.quarator.smpan

/**
 * What commands the current decoder; cleared when that decoder is released.
 */
interface PlaybackCommand {
    fun clear()
}

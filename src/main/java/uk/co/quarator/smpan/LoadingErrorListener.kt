package uk.co.quarator.smpan

/**
 * Told when a decoder fails to load its media.
 */
fun interface LoadingErrorListener {
    fun onError(error: PlayerError)
}

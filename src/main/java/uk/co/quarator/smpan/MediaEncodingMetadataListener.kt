package uk.co.quarator.smpan

/**
 * Told by a decoder about the encoding of the audio it plays.
 */
interface MediaEncodingMetadataListener {
    fun onMetadata(audioMediaEncodingMetadata: ServiceHolder)
}

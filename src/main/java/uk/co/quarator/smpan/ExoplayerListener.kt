/*
 * Translates wrapped-player callbacks into calls on the app's decoder and metadata listeners, both
 * fixed at construction; a null listener drops its events.
 */
package uk.co.quarator.smpan

import exowrapper.ExoPlayerWrapper

class ExoplayerListener(
    private val metadataListener: MediaEncodingMetadataListener?,
    private val decoderListener: PlayerEventListener?
) : ExoPlayerWrapper.Listener {

    override fun onDecoderEnd() {
        decoderListener?.onStopped()
    }

    override fun onDecoderStart() {
        decoderListener?.onPrepared()
    }

    override fun onVideoBitrate(videoBitrate: Int) {
    }

    override fun onRateChanged(rate: Float) {
        decoderListener?.onVolumeChanged(rate)
    }

    override fun onVideoSize(width: Int, height: Int) {
    }

    /**
     * Audio bitrate is passed on as encoding metadata; video bitrate and size are dropped.
     */
    override fun onAudioBitrate(audioBitrate: Int) {
        metadataListener?.onMetadata(ServiceHolder(EncodingBitrate(audioBitrate)))
    }

    override fun onBuffering() {
        decoderListener?.onReset()
    }

    /**
     * A source error becomes a MediaSourceException carrying the failing uri and the original
     * error; any other error is wrapped in a plain SmpException.
     */
    override fun onError(error: ExoPlayerWrapper.Error) {
        val smpException = when (error) {
            is ExoPlayerWrapper.Error.SourceError -> SmpException.MediaSourceException(
                mediaSourceUri = error.uri,
                cause = error,
            )
            else -> SmpException(error)
        }
        decoderListener?.onErrorEvent(smpException)
    }
}

/*
 * Holds one Player at a time. createDecoder, or a direct call to registerNewDecoder, releases the
 * current player, wraps the new one with the decorator and attaches the playback, loading-error
 * and metadata listeners. releaseDecoder stops, releases and drops it.
 */
package uk.co.quarator.smpan

import annotations.InternalAnnotation
import eventbus.EventBus
import app.metrics.AudioMediaEncodingMetadata
import app.metrics.MediaBitrate

@InternalAnnotation
class DecoderManager(
    val decoderFactory: PlayerProvider?,
    private val eventBus: EventBus,
    private val canManagePlayer: PlaybackCommand,
    private val decoderListener: PlayerEventListener,
    private val loadingErrorListener: LoadingErrorListener,
    private val decoderLoggerAdapter: DecoderDecorator
) {
    private var decoder: Player? = null
    private var mediaEncodingMetadataListener: MediaEncodingMetadataListener? = null

    fun createDecoder() {
        // Does nothing when there is no factory or it yields no player.
        decoderFactory?.player?.let { registerNewDecoder(it) }
    }

    fun decoder(): Player? = decoder

    fun registerNewDecoder(decoder: Player) {
        // Release the old player before the field is overwritten, otherwise release would never be
        // called on it.
        this.decoder?.release()
        this.decoder = decoderLoggerAdapter.decorate(decoder)
        this.decoder?.addPlaybackListener(decoderListener)
        this.decoder?.setEventListener(loadingErrorListener)
        // Each metadata callback posts the service's bitsPerSecond on the event bus as an
        // AudioMediaEncodingMetadata event.
        val metadataListener = object : MediaEncodingMetadataListener {
            override fun onMetadata(audioMediaEncodingMetadata: ServiceHolder) {
                eventBus.post(AudioMediaEncodingMetadata(MediaBitrate(audioMediaEncodingMetadata.service.bitsPerSecond)))
            }
        }
        mediaEncodingMetadataListener = metadataListener
        this.decoder?.setMetadataListener(metadataListener)
    }

    fun releaseDecoder() {
        decoder?.stop()
        decoder?.release()
        // After this, decoder() returns null until another player is registered.
        canManagePlayer.clear()
        decoder = null
    }
}

package uk.co.quarator.smpan

import playback.PlaybackError

/**
 * Passes the events of the attached decoder to the state the machine holds when they arrive.
 * Attaching the decoder that is already attached changes nothing.
 */
class DecoderTracker(private val fsm: PlayerFsm) {

    private var decoder: Player? = null

    fun attach(decoder: Player) {
        if (decoder === this.decoder) return
        this.decoder = decoder
        decoder.addPlaybackListener(object : PlayerEventListener {
            override fun onPrepared() {
                if (isAttached(decoder)) fsm.state?.decoderReadyEvent()
            }

            override fun onReset() {
                if (isAttached(decoder)) fsm.state?.bufferingEvent()
            }

            override fun onErrorEvent(exception: SmpException) {
                if (isAttached(decoder)) fsm.state?.decoderError(PlaybackError(exception))
            }

            override fun onStopped() {
                if (isAttached(decoder)) fsm.state?.decoderEndedEvent()
            }
        })
    }

    /**
     * Events of a decoder that has been replaced are dropped.
     */
    private fun isAttached(decoder: Player) = decoder === this.decoder
}

/*
 * Builds log messages for decoder calls by pairing a decoder with an inner message. Each message
 * renders as a fixed prefix, then the decoder's string form, then the inner text. The factory
 * methods pass each inner text as a lambda. The text is therefore only produced when describe is
 * called, and for media progress this is also when the decoder's playbackInfo is read.
 */
package uk.co.quarator.smpan

import app.common2.Logger2 as Logger

class DecoderLogMessage(private val decoder: Player, private val eventLogMessage: Logger.LogMessage) : Logger.LogMessage {
    override fun describe(): String {
        // For example, a seek to 5000 renders as "Decoder Log: (<decoder>): Seek position: 5000",
        // where <decoder> is the decoder's toString.
        return "Decoder Log: (${decoder}): ${eventLogMessage.describe()}"
    }

    /**
     * Equality rests on the rendered text alone, so two messages with matching decoder text and
     * inner text are equal even if built from different decoders. For media progress messages,
     * each comparison re-reads playbackInfo on both sides.
     */
    override fun equals(other: Any?): Boolean {
        if(other !is DecoderLogMessage) return false

        return describe() == other.describe()
    }

    object DecoderLogMessages {
        private fun loadMessage() = "Load"
        private fun pauseMessage() = "Pause"
        private fun playMessage() = "Play"
        private fun releaseMessage() = "Release"
        private fun seekMessage(position: Long) = "Seek position: $position"
        private fun playbackRateMessage(rate: Float) = "Set playback rate: $rate"
        private fun setVolumeMessage() = "Set Volume"
        private fun stopMessage() = "Stop"
        private fun subtitlesAvailabilityMessage() = "Sub Availability"
        private fun attachSubsMessage() = "Attach Subs To Holder"
        private fun attachSurfaceMessage() = "Attach Surface"
        private fun cancelLoadMessage() = "Cancel Load"
        private fun detachSubsMessage() = "Detach Subs From Holder"
        private fun detachSurfaceMessage() = "Detach Surface"
        /**
         * Reads playbackInfo when the message is described, not when it is created.
         */
        private fun mediaProgressMessage(decoder: Player) = "Get Media Progress: ${decoder.playbackInfo}"

        /**
         * Each lambda stands in for Logger.LogMessage, so its result becomes the inner message's
         * describe text.
         */
        fun logLoad(decoder: Player) = DecoderLogMessage(decoder) { loadMessage() }
        fun logPause(decoder: Player) = DecoderLogMessage(decoder) { pauseMessage() }
        fun logPlay(decoder: Player) = DecoderLogMessage(decoder) { playMessage() }
        fun logRelease(decoder: Player) = DecoderLogMessage(decoder) { releaseMessage() }
        fun logSeek(decoder: Player, position: Long) = DecoderLogMessage(decoder) { seekMessage(position) }
        fun logPlaybackRate(decoder: Player, rate: Float) = DecoderLogMessage(decoder){ playbackRateMessage(rate) }
        fun logSetVolume(decoder: Player) = DecoderLogMessage(decoder) { setVolumeMessage() }
        fun logStop(decoder: Player) = DecoderLogMessage(decoder) { stopMessage() }
        fun logSubtitlesAvailability(decoder: Player) = DecoderLogMessage(decoder) { subtitlesAvailabilityMessage() }
        fun logAttachSubs(decoder: Player) = DecoderLogMessage(decoder) { attachSubsMessage() }
        fun logAttachSurface(decoder: Player) = DecoderLogMessage(decoder) { attachSurfaceMessage() }
        fun logCancelLoad(decoder: Player) = DecoderLogMessage(decoder) { cancelLoadMessage() }
        fun logDetachSubs(decoder: Player) = DecoderLogMessage(decoder) { detachSubsMessage() }
        fun logDetachSurface(decoder: Player) = DecoderLogMessage(decoder) { detachSurfaceMessage() }
        fun logMediaProgress(decoder: Player) = DecoderLogMessage(decoder) { mediaProgressMessage(decoder) }
    }
}

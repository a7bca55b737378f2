package uk.co.quarator.smpan

/**
 * The log lines for what a decoder reports to its listener, each naming the decoder.
 */
object DecoderEvents {
    object DecoderEventMessages {
        fun preparedMessage(decoder: Player) = DecoderLogMessage(decoder) { "Event: Prepared" }
        fun resetMessage(decoder: Player) = DecoderLogMessage(decoder) { "Event: Reset" }
        fun errorMessage(decoder: Player, playbackError: SmpException) =
            DecoderLogMessage(decoder) { "Event: Error $playbackError" }
        fun stoppedMessage(decoder: Player) = DecoderLogMessage(decoder) { "Event: Stopped" }
    }
}

package transfer

/**
 * How the audio and video of a stream are delivered.
 */
enum class AvTransferFormat {
    Dash,
    Progressive,
}

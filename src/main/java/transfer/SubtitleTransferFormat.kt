package transfer

/**
 * How subtitles are delivered: one plain TTML file, or DASH segments beside the media.
 */
enum class SubtitleTransferFormat {
    Plain,
    Dash,
}

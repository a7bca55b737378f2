package app.metrics

fun fromDecoderProgress(decoderMediaProgress: uk.co.quarator.smpan.PlaybackInfo): MediaProgress {
    // The accessors are taken in this order: duration, position and buffer.
    return MediaProgress(
            MediaDuration(decoderMediaProgress.duration.milliseconds),
            MediaPosition(decoderMediaProgress.playbackPosition.milliseconds),
            MediaBuffer(decoderMediaProgress.bufferedPosition.milliseconds),
            decoderMediaProgress.isLive
    )
}

package app.metrics

fun fromDecoderProgress(decoderMediaProgress: uk.co.quarator.smpan.l0_2): MediaProgress {
    // The accessors are taken in this order: c() for duration, b() for position and a() for
    // buffer.
    return MediaProgress(
            MediaDuration(decoderMediaProgress.c()),
            MediaPosition(decoderMediaProgress.b()),
            MediaBuffer(decoderMediaProgress.a()),
            decoderMediaProgress.d()
    )
}

package app.broadcast

/**
 * True only for Live; both OnDemand kinds, Episode and Clip, give false.
 */
val MediaIdentifier2.isLive: Boolean
    get() = this is MediaIdentifier2.Live

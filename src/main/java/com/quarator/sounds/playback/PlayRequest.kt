package com.quarator.sounds.playback

import com.quarator.sounds.stats.StatsContext

/**
 * What the media player is asked to play: the playable, where to start and how long it runs, in
 * seconds, and the stats context of the journey that asked for it.
 */
sealed class PlayRequest(
    val playableId: PlayableId,
    val startPosition: Int?,
    val duration: Int?,
    val statsContext: StatsContext
) {
    /**
     * A live session cannot be paused, so a live request loaded without autoplay is stopped instead.
     */
    abstract val shouldStop: Boolean
}

/**
 * An on-demand item from startPosition.
 */
class OnDemandPlayRequest(
    playableId: PlayableId,
    startPosition: Int,
    duration: Int?,
    statsContext: StatsContext
) : PlayRequest(playableId, startPosition, duration, statsContext) {
    override val shouldStop: Boolean = false
}

/**
 * A live stream rewound to startPosition.
 */
class TimeShiftPlayRequest(
    playableId: PlayableId,
    duration: Int?,
    startPosition: Int,
    statsContext: StatsContext
) : PlayRequest(playableId, startPosition, duration, statsContext) {
    override val shouldStop: Boolean = false
}

/**
 * A live stream from its live edge, so it has no start position.
 */
class CastPlaybackSession(
    playableId: PlayableId,
    duration: Int?,
    statsContext: StatsContext
) : PlayRequest(playableId, null, duration, statsContext) {
    override val shouldStop: Boolean = true
}

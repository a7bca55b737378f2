package uk.co.quarator.smpan.playercontroller

/**
 * Announced when playback of newly loaded media starts.
 */
class PlaybackCommencedEvent

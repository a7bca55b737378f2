package uk.co.quarator.smpan.media.model

/**
 * What the playout window shows in place of the media before playback starts; it travels with a
 * play request and its metadata.
 */
class Placeholder

package uk.co.quarator.smpan.volume

/**
 * The player's volume as it normally plays, and while another sound ducks it.
 */
class VolumeSettings(val normalVolume: Float, val duckedVolume: Float)

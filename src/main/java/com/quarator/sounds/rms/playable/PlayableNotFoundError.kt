/*
 * Error raised when no playable is found, carrying its message text.
 */
package com.quarator.sounds.rms.playable

data class PlayableNotFoundError(override val message: String) : Error(message)

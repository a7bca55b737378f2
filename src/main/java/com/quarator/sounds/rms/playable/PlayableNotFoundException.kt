/*
 * An exception whose required message is passed straight to Exception.
 */
package com.quarator.sounds.rms.playable

data class PlayableNotFoundException(override val message: String) : Exception(message)

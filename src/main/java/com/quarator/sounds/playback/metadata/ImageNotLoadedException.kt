/*
 * A single shared exception instance that signals an image failed to load.
 */
package com.quarator.sounds.playback.metadata

object ImageNotLoadedException : Exception()

/*
 * A single shared exception instance for unexpected play queue manipulation.
 */
package com.quarator.sounds.playqueue.list.model

object UnexpectedPlayQueueManipulationError : Exception()

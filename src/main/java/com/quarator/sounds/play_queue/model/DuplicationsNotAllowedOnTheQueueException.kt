/*
 * A single shared Exception instance, carrying no message or cause.
 */
package com.quarator.sounds.play_queue.model

object DuplicationsNotAllowedOnTheQueueException : Exception()

/*
 * Exception data class; message and optional cause pass to Exception, and equality compares them.
 */
package com.quarator.sounds.stats

data class SoundsDownloadException(override val message: String?, override val cause: Throwable? = null) : Exception(message, cause)

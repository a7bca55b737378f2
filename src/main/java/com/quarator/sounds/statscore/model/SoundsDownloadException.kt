/*
 * Exception with message and cause as data-class properties, giving value equality.
 */
package com.quarator.sounds.statscore.model

data class SoundsDownloadException(
    override val message: String?,
    override val cause: Throwable?
) : Exception(message, cause)

/*
 * Copies a download manager's SoundsDownloadException into the stats SoundsDownloadException,
 * keeping only its message and cause.
 */
package com.quarator.sounds.stats.mapping

import app.download.DownloadManagerErrorMapper
import com.quarator.sounds.stats.SoundsDownloadException

object ExceptionMapper {
    fun map(exception: DownloadManagerErrorMapper.SoundsDownloadException): SoundsDownloadException =
        SoundsDownloadException(exception.message, exception.cause)
}

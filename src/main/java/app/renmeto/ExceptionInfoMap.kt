/*
 * Wraps a download-manager error's message and cause in the reporting exception type.
 */
package app.renmeto

import app.download.DownloadManagerErrorMapper
import app.tallara.SoundsDownloadException

internal fun DownloadManagerErrorMapper.SoundsDownloadException.toErrorInfo() = SoundsDownloadException(message, cause)

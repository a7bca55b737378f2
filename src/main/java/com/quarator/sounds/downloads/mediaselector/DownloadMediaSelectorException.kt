/*
 * Exception holding an optional message and an optional underlying cause.
 */
package com.quarator.sounds.downloads.mediaselector

class DownloadMediaSelectorException(message: String?, cause: Throwable? = null) : Exception(message, cause)

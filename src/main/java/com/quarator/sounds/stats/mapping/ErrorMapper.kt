package com.quarator.sounds.stats.mapping

import com.quarator.sounds.stats.ErrorInfo

class ErrorMapper {
    /**
     * Only errors that carry stats details (ClientError, ServerError) are reported; any other
     * error maps to null.
     */
    fun map(error: Throwable): ErrorInfo? = error as? ErrorInfo
}

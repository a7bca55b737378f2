package com.quarator.sounds.stats

/**
 * An error that carries a category and extra details for stats reporting.
 */
interface ErrorInfo {
    fun setCategory(category: ErrorCategory)

    fun putExtraInfo(key: ExtraInfoKey, value: String)
}

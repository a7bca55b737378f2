/*
 * Describes a failed server response as a throwable Error with ErrorInfo. It holds the request
 * URL, an optional HTTP code, a reason, a category that starts as UNKNOWN and a map of extra
 * details.
 */
package com.quarator.sounds.stats

import android.support.annotation.Keep

class ServerError(
    private val requestUrl: String?,
    private val httpErrorCode: Int?,
    private val errorReason: String?
) : Error(), ErrorInfo {

    private var category: ErrorCategory = ErrorCategory.UNKNOWN
    private val extraInfo: MutableMap<ExtraInfoKey, String> = mutableMapOf()

    /**
     * Each call replaces the previous category.
     */
    override fun setCategory(category: ErrorCategory) {
        this.category = category
    }

    override fun putExtraInfo(key: ExtraInfoKey, value: String) {
        // A repeated key overwrites its earlier value.
        extraInfo[key] = value
    }

    @Keep
    private data class SerializableServerErrorDetails(

        val requestUrl: String?,
        val errorReason: String?,
        val httpErrorCode: Int?,

        val extraInfo: Map<ExtraInfoKey, String>
    )
}

/*
 * Describes a failed client request as a throwable Error that also carries ErrorInfo: a category
 * that starts as UNKNOWN and a map of extra details.
 */
package com.quarator.sounds.stats

import android.support.annotation.Keep

class ClientError(
    private val requestUrl: String?,
    private val errorReason: String?
) : Error(), ErrorInfo {

    private var category: ErrorCategory = ErrorCategory.UNKNOWN
    private val extraInfo: MutableMap<ExtraInfoKey, String> = mutableMapOf()

    override fun setCategory(category: ErrorCategory) {
        this.category = category
    }

    override fun putExtraInfo(key: ExtraInfoKey, value: String) {
        // A repeated key overwrites its earlier value.
        extraInfo[key] = value
    }

    @Keep
    private data class SerializableClientErrorDetails(

        val requestUrl: String?,
        val errorReason: String?,

        val extraInfo: Map<ExtraInfoKey, String>
    )
}

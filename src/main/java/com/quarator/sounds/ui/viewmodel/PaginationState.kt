package com.quarator.sounds.ui.viewmodel

import android.net.Uri
import com.quarator.sounds.rms.RmsRequest

/**
 * The last page loaded into a module: its limit and offset, and the uri its pages come from.
 * request() asks for the page after it.
 */
data class PaginationState(
    val limit: Int,
    val offset: Int,
    private val uri: String
) {
    fun parameters(): String = uri

    /**
     * The uri with its offset and limit replaced; offset 20 and limit 20 ask for offset=40.
     */
    fun request(): RmsRequest {
        val source = Uri.parse(uri)
        val builder = source.buildUpon().clearQuery()
        source.queryParameterNames
            .filter { it != "offset" && it != "limit" }
            .forEach { name ->
                source.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
            }
        builder.appendQueryParameter("offset", (offset + limit).toString())
        builder.appendQueryParameter("limit", limit.toString())
        return RmsRequest(builder.build().toString())
    }
}

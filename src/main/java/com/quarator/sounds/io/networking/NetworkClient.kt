package com.quarator.sounds.io.networking

import com.quarator.sounds.util.Result2
import java.net.URL

/**
 * Makes HTTP requests and reports each one through its callback. The text, post and delete calls
 * also pass the response headers.
 */
interface NetworkClient {

    fun fetchBytes(url: URL, result: (Result2<ByteArray>) -> Unit)

    fun postJson(
        url: URL,
        jsonString: String,
        result: (Result2<String>, Map<String, String>) -> Unit,
        headers: Map<String, String>?
    )

    /**
     * The query parameters are added to the URL; both maps may be left out.
     */
    fun fetchText(
        url: URL,
        result: (Result2<String>, Map<String, String>) -> Unit,
        additionalQueryParams: Map<String, String>? = null,
        headers: Map<String, String>? = null
    )

    fun deleteResource(
        url: URL,
        result: (Result2<Unit>, Map<String, String>) -> Unit,
        headers: Map<String, String>?
    )
}

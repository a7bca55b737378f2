/*
 * Loads bitmaps for image requests and reports each outcome through a callback instead of
 * returning it. loadImage checks the memory cache first, and only on a miss fetches bytes through
 * the network client, decodes them and stores the bitmap in the cache before reporting.
 * loadFromFile decodes straight from a local path and bypasses the cache. The FetchedImage flag is
 * true for cache hits and file loads, and false for fresh network decodes. A decode that yields
 * null becomes a Failure carrying a plain Error.
 */
package com.quarator.sounds.images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.image3.FetchedImage
import app.image3.ImageMemoryCache
import app.image3.PopulatedUrl
import com.quarator.sounds.io.networking.NetworkClient
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import java.net.URL

class ImageRepositoryImpl(
        private val httpClient: NetworkClient,
        private val imageMemCache: ImageMemoryCache,
        private val decodeByteArray: (ByteArray) -> Bitmap? = {
            BitmapFactory.decodeByteArray(it, 0, it.size)
        },
        private val decodeFile: (String) -> Bitmap? = {
            BitmapFactory.decodeFile(it)
        }
) : ImageRepository {

    private fun loadImageFromNetwork(imageUrl: PopulatedUrl, onResult: (Result2<FetchedImage>) -> Unit) {
        httpClient.fetchBytes(imageUrl.url) { result ->
            when (result) {
                is Success -> {
                    decodeByteArray(result.value)?.let {
                        // Caching before the callback means a later loadImage for the same url is
                        // served from memory.
                        imageMemCache.put(imageUrl, it)
                        onResult(Success(FetchedImage(it, false)))
                    } ?: onResult(Failure(Error()))
                }
                is Failure -> {
                    onResult(Failure(result.error))
                }
            }
        }
    }

    override fun loadFromFile(fileSystemUrl: URL, onResult: (Result2<FetchedImage>) -> Unit) {
        decodeFile(fileSystemUrl.path)?.let { onResult(Success(FetchedImage(it, true))) } ?: onResult(Failure(Error()))
    }

    override fun loadImage(imageUrl: PopulatedUrl, onResult: (Result2<FetchedImage>) -> Unit) {
        imageMemCache.get(imageUrl)?.let {
            onResult(Success(FetchedImage(it, true)))
            // Returning here keeps a cache hit from also starting a network fetch.
            return
        }
        loadImageFromNetwork(imageUrl, onResult)
    }
}

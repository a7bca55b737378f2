/*
 * Loads bitmaps either by decoding a local file, or by checking an in-memory cache keyed by
 * PopulatedUrl before downloading with httpClient. The decoders are constructor parameters that
 * default to BitmapFactory, and any decode that yields null is reported as a failure.
 */
package app.image3

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import app.network.HttpClient

import result.LegacyResult

import java.net.URL

class HttpImageRepository(
    private val httpClient: HttpClient,
    private val imageMemCache: ImageMemoryCache,
    private val decodeByteArray: (ByteArray) -> Bitmap? = { BitmapFactory.decodeByteArray(it, 0, it.size) },
    private val decodeFile: (String) -> Bitmap? = { BitmapFactory.decodeFile(it) }
) : ImageRepository {

    override fun loadFromFile(fileSystemUrl: URL, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        // Decodes synchronously on the calling thread using the URL's path component; file results
        // are reported with fromCache set to true.
        val bitmap = decodeFile(fileSystemUrl.path)
        if (bitmap != null) {
            onResult(LegacyResult.LegacySuccess(FetchedImage(bitmap, true)))
        } else {
            onResult(LegacyResult.LegacyFailure(Exception()))
        }
    }

    override fun loadImage(imageUrl: PopulatedUrl, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        // A cache hit answers immediately with fromCache set to true; only a miss touches the
        // network.
        val cachedImage = imageMemCache.get(imageUrl)
        if (cachedImage != null) {
            onResult(LegacyResult.LegacySuccess(FetchedImage(cachedImage, true)))
        } else {
            fetchAndCache(imageUrl, onResult)
        }
    }

    private fun fetchAndCache(imageUrl: PopulatedUrl, onResult: (LegacyResult<FetchedImage>) -> Unit) {
        httpClient.fetchBytes(imageUrl.url) { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    val bitmap = decodeByteArray(result.payload)
                    if (bitmap != null) {
                        // Only successfully decoded bitmaps are cached, so a failed download or
                        // decode is tried again on the next request; fresh results carry fromCache
                        // set to false.
                        imageMemCache.put(imageUrl, bitmap)
                        onResult(LegacyResult.LegacySuccess(FetchedImage(bitmap, false)))
                    } else {
                        onResult(LegacyResult.LegacyFailure(Exception()))
                    }
                }
                is LegacyResult.LegacyFailure -> {
                    onResult(LegacyResult.LegacyFailure(result.cause))
                }
            }
        }
    }
}

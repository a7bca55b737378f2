/*
 * Loads artwork bitmaps through an ImageLoader and merges requests for the same vpid, size and URL
 * into one download. loadArtwork stores each caller's callback in a map entry keyed by those three
 * values. Only a request that finds no entry starts a load. When that load completes,
 * dispatchResult passes the bitmap or ImageLoadException to every callback under the key, and the
 * entry is then removed.
 */
package app.nowplaying3

import android.graphics.Bitmap
import app.image3.FetchedImage
import app.image3.ImageLoader
import com.quarator.sounds.legacymetadata.Vpid
import result.LegacyResult
import result.Result2 as Result
import java.net.URL
import java.util.concurrent.CopyOnWriteArraySet

class ArtworkLoader(private val imageService: ImageLoader) {

    /**
     * Maps each request key to the callbacks waiting on its single in-flight load; an entry exists
     * only while that load is pending.
     */
    private val pendingCallbacks: MutableMap<String, CopyOnWriteArraySet<(Result<Bitmap, ImageLoadException>) -> Unit>> = mutableMapOf()

    /**
     * Any result other than LegacySuccess is reported as ImageLoadException; if the key has no
     * entry, nothing is invoked.
     */
    private fun dispatchResult(result: LegacyResult<FetchedImage>, theUniqueIdMadeUpOfURL: String) {
        when (result) {
            is LegacyResult.LegacySuccess -> {
                val bitmap = result.payload.bitmap
                pendingCallbacks[theUniqueIdMadeUpOfURL]?.forEach { it.invoke(Result.Success(bitmap)) }
            }

            else -> {
                pendingCallbacks[theUniqueIdMadeUpOfURL]?.forEach { it.invoke(Result.Failure(ImageLoadException)) }
            }
        }
    }

    /**
     * Loads a bitmap for the image url provided.
     */
    fun loadArtwork(vpid: Vpid, imageSize: Int, imageUrl: URL, callback: (Result<Bitmap, ImageLoadException>) -> Unit) {

        // This serves to de-dupe callbacks - if we're waiting for an image to load we'll just
        // add additional callbacks instead of initiating another download
        val theUniqueIdMadeUpOfURL = vpid.stringValue + "::" + imageSize + "::" + imageUrl

        // An existing entry means a download for this key is already running, so the callback
        // joins the set and no second load starts.
        if (pendingCallbacks[theUniqueIdMadeUpOfURL] != null) {
            val callbacks = pendingCallbacks[theUniqueIdMadeUpOfURL]
            callbacks?.add(callback)
        } else {
            val callbacks = CopyOnWriteArraySet<(Result<Bitmap, ImageLoadException>) -> Unit>()
            callbacks.add(callback)
            pendingCallbacks[theUniqueIdMadeUpOfURL] = callbacks

            // imageSize is passed as both width and height, so a square image is requested.
            imageService.loadForVpid(imageSize, imageSize, vpid, imageUrl) { result: LegacyResult<FetchedImage> ->
                dispatchResult(result, theUniqueIdMadeUpOfURL)
                // Removal follows dispatch, so a later request for the same key starts a fresh
                // download instead of waiting on a finished one.
                pendingCallbacks.remove(theUniqueIdMadeUpOfURL)
            }
        }
    }
}

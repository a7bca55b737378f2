package app.image3

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Sized in kilobytes to one eighth of max heap. With a 256 MB heap that is 262144 / 8 = 32768 KB.
 */
class ImageMemoryCache : LruCache<PopulatedUrl, Bitmap>(cacheSizeKb) {
    companion object {
        private val maxMemoryKb = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        private val cacheSizeKb = maxMemoryKb / 8
    }

    /**
     * A bitmap under 1024 bytes counts as 0 KB.
     */
    override fun sizeOf(key: PopulatedUrl, bitmap: Bitmap): Int {
        // The cache size will be measured in kilobytes rather than number of items.
        return bitmap.byteCount / 1024
    }
}

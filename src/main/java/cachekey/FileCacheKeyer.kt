package cachekey

import coil.request.Options

import java.io.File

/**
 * A [CacheKeyer] that returns a cache key for [File] objects.
 *
 * @param addLastModifiedToFileCacheKey If true include the last modified date in the cache key.
 */
class FileCacheKeyer(private val addLastModifiedToFileCacheKey: Boolean) : CacheKeyer<File> {
    override fun key(data: File, options: Options): String {
        // With the flag set the key becomes "path:lastModified", e.g. "/x/a.png:12345", so
        // rewriting the file yields a new key.
        return if (addLastModifiedToFileCacheKey) "${data.path}:${data.lastModified()}" else data.path
    }
}

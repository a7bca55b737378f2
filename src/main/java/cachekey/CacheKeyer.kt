package cachekey

import coil.request.Options

/** A function that creates cache keys. */
interface CacheKeyer<T : Any> {

    /**
     * Return the cache key for [data], or null.
     *
     * @param data The input data.
     * @param options The request's options.
     */
    fun key(data: T, options: Options): String?
}

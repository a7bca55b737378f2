/*
 * Keys cached data by the request URI's path alone, so URIs that differ only in host or query,
 * such as /v/seg1.m4s?t=1 and ?t=2, share one cache entry; an empty or missing path throws.
 */
package dash.download2

import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory

class DataSpecCacheKeyFactory: CacheKeyFactory {
    override fun buildCacheKey(dataSpec: DataSpec): String {
        return if (dataSpec.uri.path.isNullOrEmpty()) {
            throw IllegalStateException("The data spec uri path is null or empty, dataSpec: $dataSpec")
        } else {
            dataSpec.uri.path!!
        }
    }
}

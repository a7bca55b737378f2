/*
 * Builds a cache-backed data source factory for downloads. Reads are served from the on-disk cache
 * in the DASH directory first, misses go upstream to a default source carrying the app's
 * user-agent string, and fetched data is written back through a cache sink. One Cache instance
 * backs both the reader and the sink.
 */
package dash.download2

import android.content.Context
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import app.downloads.DownloadDirectory
import app.downloads.UserAgent
import dash.download.DashDirectory
import java.io.File

fun createDataSourceFactory(
    context: Context,
    userAgent: UserAgent,
    downloadDirectory: DownloadDirectory
): CacheDataSource.Factory {
    val userAgentString = buildUserAgent(userAgent)
    val httpDataSourceFactory = DefaultDataSourceFactory(context, userAgentString)
    val fileDataSourceFactory = FileDataSource.Factory()
    // Reads and writes look up data by the keys this factory produces, so any code using this
    // cache needs the same key scheme to find the stored data.
    val cacheKeyFactory = DataSpecCacheKeyFactory()

    val downloadDirectoryPath = DashDirectory(downloadDirectory).dashPath
    val directoryFile = File(downloadDirectoryPath)
    // The cache lives under the DASH subpath of the download directory.
    val cache = CacheProvider(directoryFile, context).createCache()

    val cacheSinkFactory = CacheDataSink.Factory()
            .setCache(cache)

    return CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(httpDataSourceFactory)
        .setCacheReadDataSourceFactory(fileDataSourceFactory)
        .setCacheWriteDataSinkFactory(cacheSinkFactory)
        .setCacheKeyFactory(cacheKeyFactory)
}

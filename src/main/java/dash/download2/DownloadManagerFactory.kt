/*
 * Assembles an ExoPlayer DownloadManager whose downloaders read through a cache in the DASH
 * directory, fetch misses over HTTP with this library's User-Agent, and key cached data by URI
 * path. Download state is held in a DefaultDownloadIndex, and the manager is returned wrapped for
 * the controller.
 */
package dash.download2

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import app.downloads.UserAgent
import dash.download.DashDirectory
import java.io.File
import java.util.concurrent.Executor

fun ExoDownloadManagerFactory(
    context: Context,
    userAgent: UserAgent,
    dashDirectoryPathProvider: DashDirectory,
    executor: Executor
): DownloadManagerWrapper {

    val exoDatabaseProvider = StandaloneDatabaseProvider(context)


    val downloadDirectory = File(dashDirectoryPathProvider.dashPath)
    // Only the first cache made in the process is kept, so a later call with another dashPath
    // still gets the first directory.
    val simpleCache = CacheProvider(downloadDirectory, context).createCache()

    val userAgentString = buildUserAgent(userAgent)
    val dataSourceFactoryBuilder = DefaultHttpDataSource.Factory().setUserAgent(userAgentString)

    val cacheKeyFactory = DataSpecCacheKeyFactory()

    val cacheDataSourceFactory = CacheDataSource.Factory().apply {
        setCache(simpleCache)
        setUpstreamDataSourceFactory(dataSourceFactoryBuilder)
        setCacheKeyFactory(cacheKeyFactory)
    }

    val downloadIndexFactory = DefaultDownloadIndex(exoDatabaseProvider)
    // Segment downloads run on the supplied executor.
    val downloaderFactory = DefaultDownloaderFactory(cacheDataSourceFactory, executor)

    val manager = DownloadManager(
        context,
        downloadIndexFactory,
        downloaderFactory
    )

    return ExoDownloadManagerWrapper(manager)
}

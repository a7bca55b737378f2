package dash.download2

import android.content.Context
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

    // This database provider backs the download index; CacheProvider builds its own for the cache.
    val exoDatabaseProvider = W8.c_2(context)


    val downloadDirectory = File(dashDirectoryPathProvider.getDashPath())
    // The cache is process-wide, so later calls reuse the first cache and its directory.
    val simpleCache = CacheProvider(downloadDirectory, context).createCache()

    val userAgentString = buildUserAgent(userAgent)
    val dataSourceFactoryBuilder = P9.u_2.b_2().c(userAgentString)

    // Cache keys are the URI path alone, so URIs that differ only in host or query share cached
    // data.
    val cacheKeyFactory = DataSpecCacheKeyFactory()

    val cacheDataSourceFactory = Q9.c_2.c_3().apply {
        i(simpleCache)
        m(dataSourceFactoryBuilder)
        j(cacheKeyFactory)
    }

    val downloadIndexFactory = v9.a_2(exoDatabaseProvider)
    val downloaderFactory = v9.b_2(cacheDataSourceFactory, executor)

    val manager = v9.i_2(
        context,
        downloadIndexFactory,
        downloaderFactory
    )

    return ExoDownloadManagerWrapper(manager)
}

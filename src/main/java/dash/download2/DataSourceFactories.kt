package dash.download2

import android.content.Context
import app.downloads.DownloadDirectory
import app.downloads.UserAgent
import dash.download.DashDirectory
import java.io.File

fun createDataSourceFactory(
    context: Context,
    userAgent: UserAgent,
    downloadDirectory: DownloadDirectory
): Q9.c_2.c_3 {
    val userAgentString = buildUserAgent(userAgent)
    val httpDataSourceFactory = P9.t_2(context, userAgentString)
    val fileDataSourceFactory = P9.y_2.b_2()
    val cacheKeyFactory = DataSpecCacheKeyFactory()

    // The cache sits in the DASH path derived from downloadDirectory.
    val downloadDirectoryPath = DashDirectory(downloadDirectory).getDashPath()
    val directoryFile = File(downloadDirectoryPath)
    val cache = CacheProvider(directoryFile, context).createCache()

    // The sink factory is built on the same cache instance that is handed to the returned factory,
    // so writes and reads use one cache.
    val cacheSinkFactory = Q9.b_2.b_3()
            .b(cache)

    return Q9.c_2.c_3()
        .i(cache)
        .m(httpDataSourceFactory)
        .k(fileDataSourceFactory)
        .l(cacheSinkFactory)
        .j(cacheKeyFactory)
}

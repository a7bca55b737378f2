package player2

import android.content.Context
import app.download10.DownloaderFactory
import app.downloads.DownloadDirectory
import app.downloads.UserAgent
import uk.co.quarator.smpan.Player

/**
 * The player reads media through a cache data source built over the given download directory.
 */
fun createPlayer(context: Context, userAgent: UserAgent, downloadDirectory: DownloadDirectory): Player {
    val cacheDataSourceFactory = DownloaderFactory.create(
            context,
            userAgent,
            downloadDirectory
    )

    return Player(context, cacheDataSourceFactory)
}

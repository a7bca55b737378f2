/*
 * Gives one entry point that builds an ExoPlayer CacheDataSource.Factory from a context, user
 * agent and download directory by passing them straight to createDataSourceFactory.
 */
package app.download10

import android.content.Context
import app.downloads.DownloadDirectory
import app.downloads.UserAgent
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import dash.download2.createDataSourceFactory

object DownloaderFactory {
  fun create(
      context: Context,
      userAgent: UserAgent,
      downloadDirectory: DownloadDirectory
  ): CacheDataSource.Factory =
      createDataSourceFactory(
          context, userAgent, downloadDirectory
      )
}

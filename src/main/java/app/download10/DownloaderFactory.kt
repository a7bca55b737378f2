package app.download10

import android.content.Context
import app.downloads.DownloadDirectory
import app.downloads.UserAgent
import dash.download2.PlayVideoDataSource
import datasource.CacheDataSourceFactory

object DownloaderFactory {
  /**
   * Returns the builder, not a built factory, so callers can still configure it before building.
   */
  fun create(
      context: Context,
      userAgent: UserAgent,
      downloadDirectory: DownloadDirectory
  ): CacheDataSourceFactory.CacheDataSourceFactoryBuilder =
      PlayVideoDataSource.downloadUnsafeCacheDataSourceFactory(
          context, userAgent, downloadDirectory
      )
}

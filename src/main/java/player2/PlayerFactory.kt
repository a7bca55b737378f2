/*
 * Builds an ExoPlayer-backed Player that plays DASH content through a download-aware data source
 * factory. The player identifies itself with the caller's user agent name and version.
 */
package player2

import android.content.Context
import app.download10.DownloaderFactory
import app.downloads.DownloadDirectory
import app.downloads.UserAgent
import exowrapper.ExoPlayerFactory
import transfer.AvTransferFormat
import uk.co.quarator.smpan.ExoplayerDecoder
import uk.co.quarator.smpan.Player
import useragent.ProductToken
import useragent.UserAgentStringBuilder

fun createPlayer(context: Context, userAgent: UserAgent, downloadDirectory: DownloadDirectory): Player {
    val cacheDataSourceFactory = DownloaderFactory.create(
            context,
            userAgent,
            downloadDirectory
    )

    // The builder holds a single product token, made from the name and version, and the decoder
    // receives the builder itself rather than a finished string.
    val userAgentBuilder = UserAgentStringBuilder()
    userAgentBuilder.addProduct(ProductToken(userAgent.name, userAgent.version))
    return ExoplayerDecoder(context, ExoPlayerFactory(AvTransferFormat.Dash, cacheDataSourceFactory), userAgentBuilder)
}

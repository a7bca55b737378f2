/*
 * Builds an on-demand audio PlayRequest from a plain URI string. Each createPlayer call makes a
 * fresh user-agent builder carrying the configured product name and version, and asks the shared
 * progressive decoder factory for a decoder with that agent. It then wraps the URI in a resolved
 * connection with a "plain" content format and hands the resulting identifier, with the caller's
 * listener, to MediaLoad.create.
 */
package uk.co.quarator.smpan

import android.content.Context
import media.metadata.LiveResolvedContentUrl
import media.metadata.MediaMetadata2
import media.MediaLoad
import media.PlayRequest
import playrequest.NameValue
import playrequest.VersionValue
import player.events.PlayerEventListener
import useragent.ProductToken
import useragent.UserAgentStringBuilder
import uk.co.quarator.smpan.media.model.ContentFormat
import transfer.AvTransferFormat
import uk.co.quarator.smpan.media.model.ConnectionMediaContentIdentifier
import uk.co.quarator.smpan.media.model.UrlMediaContentIdentifier

class AodPlayerFactory(context: Context,
                                                   private val aodProductName: NameValue,
                                                   private val aodProductVersion: VersionValue) {
    /**
     * Created once per factory with progressive transfer, so every player built here shares it.
     */
    private var decoderFactory: DefaultAodMediaDecoderFactory =
            DefaultAodMediaDecoderFactory(context, AvTransferFormat.Progressive)

    fun createPlayer(uri: String, avStatisticsProvider: PlayerEventListener): PlayRequest {
        val mediaUrl = UrlMediaContentIdentifier(uri, null)
        val userAgentStringBuilder = UserAgentStringBuilder().apply {
            addProduct(ProductToken(aodProductName.toString(), aodProductVersion.toString()))
        }
        // A new user-agent builder per call keeps product tokens from piling up across players.
        val mediaDecoder = decoderFactory.createDecoder(userAgentStringBuilder)
        val format = ContentFormat("plain")
        val connection = ResolvedContentConnection(LiveResolvedContentUrl(mediaUrl.toString(), null), null, mediaDecoder, format)
        val media = ConnectionMediaContentIdentifier(mediaUrl, connection)
        return MediaLoad.create(media, MediaMetadata2.MediaType.ON_DEMAND, MediaMetadata2.AvType.AUDIO, avStatisticsProvider)
    }

    companion object

}

package uk.co.quarator.smpan

import android.content.Context
import media.metadata.LiveResolvedContentUrl
import media.metadata.MediaMetadata2
import protocol.Protocol
import protocol.ProtocolConfig
import request.MediaLoad
import request.PlayRequest
import player.events.PlayerEventListener
import useragent.ProductToken
import useragent.UserAgentStringBuilder
import uk.co.quarator.smpan.media.model.ContentFormat
import uk.co.quarator.smpan.media.model.MediaSource
import uk.co.quarator.smpan.media.model.MediaUrl

/**
 * Builds on-demand audio play requests for a single URI, using progressive download.
 */
class AodPlayerFactory private constructor(context: Context,
                                                   private val aodProductName: UrlValue,
                                                   private val aodProductVersion: StreamUrl) {
    /**
     * The protocol is fixed to progressive, so every decoder made here uses it.
     */
    private var decoderFactory: DefaultAodMediaDecoderFactory =
            PlayerFactory(context, ProtocolConfig(Protocol.Progressive))

    fun createPlayer(uri: String, avStatisticsProvider: PlayerEventListener): PlayRequest {
        val mediaUrl = MediaUrl(uri, null)
        val userAgentStringBuilder = UserAgentStringBuilder().apply {
            // The user agent gets one product token, built from the two unwrapped constructor
            // values.
            addProduct(ProductToken(UrlValue.unwrap(aodProductName), StreamUrl.unwrap(aodProductVersion)));
        }
        val mediaDecoder = decoderFactory.createDecoder(userAgentStringBuilder)
        val format = ContentFormat("plain")
        val connection = Connection2(LiveResolvedContentUrl(mediaUrl.toString(), null), null, mediaDecoder, format)
        val media = MediaSource(mediaUrl, connection)
        // Every request is typed as on-demand audio. avStatisticsProvider is passed to the load
        // unchanged.
        return MediaLoad.create(media, MediaMetadata2.MediaType.MTYPE_ON_DEMAND, MediaMetadata2.AvType2.AUDIO, avStatisticsProvider)
    }

    companion object

}

package uk.co.quarator.smpan

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import exowrapper.ExoPlayerFactory
import media.MediaLoad
import media.PlayRequest
import media.metadata.MediaMetadata2
import player.events.PlayerEventListener
import transfer.AvTransferFormat
import uk.co.quarator.smpan.media.model.FactoryMediaContentIdentifier
import useragent.ProductToken
import useragent.UserAgentStringBuilder

/**
 * Makes the play requests of downloaded DRM copies: the DASH manifest on disk, decrypted with the
 * offline Widevine licence stored with the download. The client's name and version head each
 * decoder's user agent.
 */
class WidevinePlayRequestBuilderFactory(
    private val context: Context,
    private val clientName: String,
    private val clientVersion: String,
    private val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(context),
) {

    private val decoderFactory = PlayerBuilder { playerConfig, contentUrl, _ ->
        val userAgentStringBuilder = UserAgentStringBuilder().apply {
            addProduct(ProductToken(clientName, clientVersion))
        }
        ExoplayerDecoder(
            playerConfig.context,
            ExoPlayerFactory(AvTransferFormat.Dash, playerConfig.dataSourceFactory, playerConfig.keySetId),
            userAgentStringBuilder,
            contentUrl
        )
    }

    /**
     * The licence is the key set id the licence server's answer was stored under.
     */
    fun createPlayRequest(mpdUri: MediaUri, licence: ByteArray, avStatisticsProvider: PlayerEventListener): PlayRequest {
        val contentFactory = LocalDiskContentFactory.create(
            context, decoderFactory, ExoAdapterFactory(), dataSourceFactory, licence, mpdUri.uri
        )
        return MediaLoad.create(
            FactoryMediaContentIdentifier(contentFactory, mpdUri.uri),
            MediaMetadata2.MediaType.ON_DEMAND,
            MediaMetadata2.AvType.AUDIO,
            avStatisticsProvider
        )
    }
}

/*
 * Assembles a live audio PlayRequest for one vpid. buildPlayRequest wraps resolveMedia in a
 * MediaFactory lambda and calls it at once, so the selector client and authentication provider are
 * read at that moment. Both must be set through the chaining setters before the call. The resolved
 * identity is wrapped by a PlayRequestFactory that carries the shared decoder factory and a user
 * agent string builder. It is then handed to MediaLoad with fixed live and audio types, a decoder
 * library name and version, and the shared metadata list.
 */
package playrequest

import android.content.Context
import app.playback.source.Source
import failover.FailoverRules
import media.metadata.MediaMetadata2
import app.mediaselector.client.MediaSelectorClient
import decoder.DecoderLibraryName
import decoder.DecoderLibraryVersion
import decoder.PlayRequestMetadata
import media.MediaLoad
import media.PlayRequest
import player.events.PlayerEventListener
import product.ProductInfo
import selector.SelectorUserAgent
import transfer.AvTransferFormat
import uk.co.quarator.smpan.CompletionSource
import uk.co.quarator.smpan.DefaultAodMediaDecoderFactory
import uk.co.quarator.smpan.media.model.ContentIdentity
import uk.co.quarator.smpan.media.model.ContentVpid
import useragent.ProductToken
import useragent.UserAgentStringBuilder

class PlayRequestBuilder(
    val context: Context,
    private val productName: NameValue,
    private val productVersion: VersionValue
) {

    companion object {
        /**
         * Shared by every builder and attached to each request. It lists this builder, the
         * selector client, ExoPlayer and the product, each with its version.
         */
        private val playRequestMetadata = listOf(
            PlayRequestMetadata(
                "DashAudioSimulcastPlayRequestBuilder",
                "5.0.1"
            ),
            PlayRequestMetadata(
                "MediaSelectorClient",
                "6.1.0"
            ),
            PlayRequestMetadata(
                "exoplayerVersion",
                ProductInfo.EXO_PRODUCT_VERSION
            ),
            PlayRequestMetadata(
                ProductInfo.PRODUCT_NAME,
                ProductInfo.PRODUCT_VERSION
            )
        )
    }

    private var mediaFactory: MediaFactory? = null
    private var mediaSelectorClient: MediaSelectorClient? = null
    private var authenticationProvider: Source? = null

    /**
     * Created once when the builder is constructed, from the constructor's context, and reused by
     * every request the builder makes.
     */
    private var defaultDecoderFactory: DefaultAodMediaDecoderFactory = createDecoderFactory()

    private fun createMediaFactory(): MediaFactory {
        return MediaFactory {
                vpid: String,
                userAgent: UserAgent,
                failoverRule: CompletionSource
            ->
            resolveMedia(
                vpid,
                userAgent,
                failoverRule
            )
        }
    }

    private fun resolveMedia(
        vpid: String,
        userAgent: UserAgent,
        failoverRule: CompletionSource
    ): ContentIdentity {
        val userAgentSelector = SelectorUserAgent(
            userAgent.productName.toString(),
            userAgent.productVersion.toString()
        )
        // Branches are tried in order, so a configured selector client wins over the others. The
        // last branch builds the vpid with the product-based selector user agent and a fixed
        // device string.
        val item = when {
            mediaSelectorClient != null -> ContentVpid(
                vpid,
                mediaSelectorClient!!
            )
            mediaFactory != null -> mediaFactory!!.createMedia(
                vpid,
                userAgent,
                failoverRule
            )
            else -> ContentVpid(
                vpid,
                userAgentSelector,
                "mobile-phone-main"
            )
        }

        // Media from a custom factory is returned without authentication or failover settings.
        val flagsItem = item as? ContentVpid
        // Only ContentVpid results get the authentication provider and failover rule. When no
        // provider was set, null is passed through.
        if (flagsItem != null) {
            flagsItem.setAuthenticationProvider(authenticationProvider)
            flagsItem.setFailoverRule(failoverRule)
        }

        return item
    }

    /**
     * Each player reads the simulcast's DASH stream on its own ExoPlayer.
     */
    private fun createDecoderFactory(): DefaultAodMediaDecoderFactory {
        return DefaultAodMediaDecoderFactory(context, AvTransferFormat.Dash)
    }

    fun buildPlayRequest(
        vpid: String,
        avStatisticsProvider: PlayerEventListener
    ): PlayRequest {
        val mediaFactory = createMediaFactory()
        // Each call builds a new failover rule set from the context, and a user agent from the
        // constructor's name and version.
        val mediaIdentifier = mediaFactory.createMedia(
            vpid,
            UserAgent(
                productName,
                productVersion
            ),
            FailoverRules.create(context)
        )
        // Products are added in this order: the app's own name and version first, then a fixed
        // library token.
        val userAgentStringBuilder = UserAgentStringBuilder()
        userAgentStringBuilder.addProduct(
            ProductToken(
                productName.toString(),
                productVersion.toString()
            )
        )
        userAgentStringBuilder.addProduct(
            ProductToken(
                "smpAndroid",
                "45.0.1"
            )
        )
        // The caller's statistics listener is passed straight into the load. The decoder library
        // name and version repeat the first metadata entry.
        return MediaLoad.create(
            PlayRequestFactory(
                defaultDecoderFactory,
                userAgentStringBuilder
            ).createRequest(mediaIdentifier),
            MediaMetadata2.MediaType.LIVE,
            MediaMetadata2.AvType.AUDIO,
            avStatisticsProvider
        ).withDecoderLibraryName(DecoderLibraryName("DashAudioSimulcastPlayRequestBuilder"))
            .withDecoderLibraryVersion(DecoderLibraryVersion("5.0.1"))
            .withPlayRequestMetadata(playRequestMetadata)
    }

    /**
     * Replaces any earlier client and returns the builder for chaining; the change takes effect on
     * the next buildPlayRequest call.
     */
    fun setMediaSelectorClient(mediaSelectorClient: MediaSelectorClient): PlayRequestBuilder {
        this.mediaSelectorClient = mediaSelectorClient
        return this
    }

    fun setAuthenticationProvider(authenticationProvider: Source): PlayRequestBuilder {
        this.authenticationProvider = authenticationProvider
        return this
    }
}

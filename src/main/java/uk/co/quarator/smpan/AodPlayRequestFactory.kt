/*
 * Builds audio-on-demand play requests from a vpid. On the first createPlayRequest call it creates
 * its collaborators and then reuses them: a resolver that turns a vpid into a registered
 * ContentVpid, two ResponseParser decoder factories (default and progressive delivery), and an
 * identifier factory whose player provider draws on the progressive factory. Each request bundles
 * the resolved identity, the on-demand audio types, the caller's statistics listener and fixed
 * library name, version and metadata. The optional media selector client is checked on every
 * resolve, so setting it later affects only later requests.
 */
package uk.co.quarator.smpan

import android.content.Context
import decoderconfig.DecoderConfig
import decoderconfig.DeliveryType
import decoderconfig.ProductConstants
import descriptors.ProductDescriptor
import player.events.PlayerEventListener
import decoder.DecoderLibraryName
import decoder.DecoderLibraryVersion
import decoder.PlayRequestMetadata
import app.mediaselector.client.MediaSelectorClient
import media.metadata.MediaMetadata2.AvType
import media.metadata.MediaMetadata2.MediaType
import media.MediaLoad
import media.PlayRequest
import registrar.ContentVpidRegistrar
import uk.co.quarator.smpan.media.model.ContentIdentity
import uk.co.quarator.smpan.media.model.ContentVpid
import useragent.DownloadFormatter
import useragent.ProductInfo

class AodPlayRequestFactory private constructor(private val context: Context,
                                                val aodProductName: String,
                                                val aodProductVersion: String) {

    /**
     * While this is null, each ContentVpid is built from the product name and version plus a fixed
     * device string instead of a client.
     */
    private var mediaSelectorClient: MediaSelectorClient? = null
    private lateinit var defaultAODMediaDecoderFactory: DefaultAodMediaDecoderFactory
    private lateinit var defaultMp3AODMediaDecoderFactory: DefaultAodMediaDecoderFactory
    private lateinit var aodMediaContentIdentifierFactory: MediaIdentifierResolver
    private lateinit var aodMediaContentIdentifierCreatorFactory: MediaIdentifierFactory
    /**
     * The resolver writes this field and then returns it, so it always holds the most recently
     * resolved vpid.
     */
    private lateinit var mediaContentVpid: ContentVpid
    /**
     * Used as the key of a metadata entry; the value paired with it comes from ProductConstants.
     */
    private val exoPlayerVersion = "exoplayerVersion"

    /**
     * Each call of the returned function builds a ContentVpid, registers it with the registrar
     * under the context and stores it in mediaContentVpid, so every resolve also has a
     * registration side effect.
     */
    private fun contentVpidCreator(): (String) -> ContentVpid {
        return {
            vpid ->
            mediaContentVpid = if (mediaSelectorClient != null) {
                ContentVpid(vpid, mediaSelectorClient!!)
            } else {
                ContentVpid(vpid, ProductDescriptor(ProductName(aodProductName), ProductVersion(aodProductVersion)), "mobile-phone-main")
            }
            ContentVpidRegistrar.register(mediaContentVpid, context)
            mediaContentVpid
        }
    }

    /**
     * A fresh list of the same four name/version pairs is built on each call.
     */
    private fun buildLibraryMetadata(): List<PlayRequestMetadata> {
        val list = mutableListOf<PlayRequestMetadata>()
        val metadata = listOf(PlayRequestMetadata("AudioOnDemandPlayRequestBuilder", "3.0.1"),
                PlayRequestMetadata(exoPlayerVersion, ProductConstants.EXO_PRODUCT_VERSION),
                PlayRequestMetadata(ProductConstants.PRODUCT_NAME, ProductConstants.PRODUCT_VERSION),
                PlayRequestMetadata("MediaSelectorClient", "6.1.0"))
        list.addAll(metadata)
        return list
    }

    fun createPlayRequest(vpid: String, avStatisticsProvider: PlayerEventListener): PlayRequest {

        // Each collaborator is created at most once per factory instance, on the first request,
        // and every later request reuses it.
        if (!::aodMediaContentIdentifierFactory.isInitialized) {
            val contentVpidFactory = this.contentVpidCreator()
            aodMediaContentIdentifierFactory = object : MediaIdentifierResolver {
                override fun resolve(vpid: String): ContentIdentity {
                    // The function's return value is unused; the field it just assigned is
                    // returned instead.
                    contentVpidFactory(vpid)
                    return mediaContentVpid
                }
            }
        }

        if (!::defaultAODMediaDecoderFactory.isInitialized) {
            // The default DecoderConfig factory is passed to createIdentifier below, separately
            // from the progressive factory used by the player provider.
            defaultAODMediaDecoderFactory = ResponseParser(context, DecoderConfig())
        }

        if (!::defaultMp3AODMediaDecoderFactory.isInitialized) {
            defaultMp3AODMediaDecoderFactory = ResponseParser(context, DecoderConfig(DeliveryType.Progressive))
        }

        if (!::aodMediaContentIdentifierCreatorFactory.isInitialized)  {
            val productInfo = ProductInfo(ProductName(aodProductName), ProductVersion(aodProductVersion))
            val userAgentStringBuilder = DownloadFormatter()
            userAgentStringBuilder.addProduct(productInfo)

            // Decoders are always built by the progressive (MP3) decoder factory
            aodMediaContentIdentifierCreatorFactory = ProductMediaDecoderFactory(object : PlayerProvider {
                override fun getPlayer(): Player {
                    // Each getPlayer call creates a new decoder, while the user-agent formatter is
                    // built once and shared.
                    return defaultMp3AODMediaDecoderFactory.createDecoder(userAgentStringBuilder)
                }
            })
        }

        // The vpid is resolved anew on every request, even though the factories themselves are
        // reused.
        val playRequest = MediaLoad.create(aodMediaContentIdentifierCreatorFactory.createIdentifier(defaultAODMediaDecoderFactory,
                aodMediaContentIdentifierFactory.resolve(vpid),
                ProductName(aodProductName),
                ProductVersion(aodProductVersion)),
                MediaType.ON_DEMAND,
                AvType.AUDIO,
                avStatisticsProvider)
                .withDecoderLibraryName(DecoderLibraryName("AudioOnDemandPlayRequestBuilder"))
                .withDecoderLibraryVersion(DecoderLibraryVersion("3.0.1"))
                .withPlayRequestMetadata(
                        buildLibraryMetadata())

        return playRequest
    }

    /**
     * Returns this so it can be chained before createPlayRequest.
     */
    fun setMediaSelectorClient(mediaSelectorClient: MediaSelectorClient): AodPlayRequestFactory {
        this.mediaSelectorClient = mediaSelectorClient
        return this
    }
}

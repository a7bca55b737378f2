/*
 * Wraps a content identity so that ConnectionDecoderSelector chooses its decoder. The user agent
 * lists the caller's product token first, then a fixed smpAndroid token. The PlayerProvider given
 * at construction is reused for every identifier this factory wraps.
 */
package uk.co.quarator.smpan

import uk.co.quarator.smpan.media.model.ContentIdentity
import useragent.ProductToken
import useragent.UserAgentStringBuilder

class ProductMediaDecoderFactory(private val decoderFactory: PlayerProvider) : MediaIdentifierFactory {

    override fun createIdentifier(defaultAODMediaDecoderFactory: DefaultAodMediaDecoderFactory, mci: ContentIdentity, productName: String, productVersion: String): ContentIdentity {
        val userAgentStringBuilder = UserAgentStringBuilder().apply {
            addProduct(ProductToken(productName, productVersion))
            addProduct(ProductToken("smpAndroid", "45.0.1"))
        }
        val mediaDecoder = ConnectionDecoderSelector(defaultAODMediaDecoderFactory, decoderFactory, userAgentStringBuilder)
        return mediaDecoder.wrapIdentifier(mci)
    }
}

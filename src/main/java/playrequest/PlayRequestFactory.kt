package playrequest

import useragent.UserAgentStringBuilder
import uk.co.quarator.smpan.ResolvedContentConnection
import uk.co.quarator.smpan.DefaultAodMediaDecoderFactory
import uk.co.quarator.smpan.media.model.ContentIdentity
import uk.co.quarator.smpan.media.model.ResolverInjectorMediaContentIdentifier

class PlayRequestFactory(
    private val defaultDecoderFactory: DefaultAodMediaDecoderFactory,
    private val userAgentStringBuilder: UserAgentStringBuilder
) {

    /**
     * Wraps the identity in a ResolverInjectorMediaContentIdentifier that holds this factory alongside the
     * original identity.
     */
    fun createRequest(mediaContentIdentifier: ContentIdentity): ContentIdentity {
        return ResolverInjectorMediaContentIdentifier(
            this,
            mediaContentIdentifier
        )
    }

    /**
     * Url, supplier and format are copied unchanged; only the player is replaced.
     */
    fun applyUserAgent(connection: ResolvedContentConnection): ResolvedContentConnection {
        val player = defaultDecoderFactory.createDecoder(userAgentStringBuilder)
        return ResolvedContentConnection(connection.key, connection.supplier, player, connection.format)
    }

}

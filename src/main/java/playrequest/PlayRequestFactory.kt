package playrequest

import decoder.DecoderFactory
import useragent.UserAgentStringBuilder
import uk.co.quarator.smpan.Connection2
import uk.co.quarator.smpan.media.model.ContentIdentity
import uk.co.quarator.smpan.media.model.ResolverInjectorMediaContentIdentifier

class PlayRequestFactory(
    private val defaultDecoderFactory: DecoderFactory,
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
     * Content, format and metadata are copied unchanged; only the player is replaced.
     */
    fun applyUserAgent(connection: Connection2): Connection2 {
        val player = defaultDecoderFactory.createPlayer(userAgentStringBuilder)
        return Connection2(connection.content, connection.format, player, connection.metadata)
    }

}

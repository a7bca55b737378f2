/*
 * Picks a decoder for a resolved connection based on its format, and rebuilds the connection
 * around that decoder. It also wraps content identities together with this selector. A format
 * whose text is exactly "plain" gets the provider's player. Every other format gets a fresh
 * decoder from the default factory, built with the user agent builder.
 */
package uk.co.quarator.smpan

import useragent.UserAgentStringBuilder
import uk.co.quarator.smpan.media.model.ContentIdentity
import uk.co.quarator.smpan.media.model.ResolvedMediaIdentifier

class ConnectionDecoderSelector (
    private val defaultAODMediaDecoderFactory: DefaultAodMediaDecoderFactory,
    private val mp3DecoderFactory: PlayerProvider,
    private val userAgentStringBuilder: UserAgentStringBuilder
) {

    fun wrapIdentifier(mediaContentIdentifier: ContentIdentity): ContentIdentity {
        return ResolvedMediaIdentifier(this, mediaContentIdentifier)
    }

    /**
     * Key, supplier and format are copied unchanged into the returned connection; only the decoder
     * differs.
     */
    fun selectDecoder(connection: ResolvedContentConnection): ResolvedContentConnection {
        val decoder =
            when (connection.format.toString()) {
                "plain" -> mp3DecoderFactory.player
                else -> defaultAODMediaDecoderFactory.createDecoder(userAgentStringBuilder)
            }

        return ResolvedContentConnection(
            connection.key,
            connection.supplier,
            decoder,
            connection.format
        )
    }
}

package uk.co.quarator.smpan

import android.content.Context
import exowrapper.ExoPlayerFactory
import transfer.AvTransferFormat
import useragent.UserAgentStringBuilder

/**
 * Makes the on-demand audio decoders, each on its own ExoPlayer, reading media of the given
 * transfer format.
 */
class DefaultAodMediaDecoderFactory(
    private val context: Context,
    private val avTransferFormat: AvTransferFormat,
) {
    /**
     * The decoder adds its own product to userAgentStringBuilder, and its requests carry the whole
     * user agent.
     */
    fun createDecoder(userAgentStringBuilder: UserAgentStringBuilder): Player =
        ExoplayerDecoder(context, ExoPlayerFactory(avTransferFormat), userAgentStringBuilder)
}

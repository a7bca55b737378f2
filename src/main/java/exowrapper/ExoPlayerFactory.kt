package exowrapper

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import transfer.AvTransferFormat

/**
 * Makes a new player for each decoder, reading media of the given transfer format.
 */
open class ExoPlayerFactory(private val avTransferFormat: AvTransferFormat) {
    open fun create(context: Context): ExoPlayerWrapper =
        ExoPlayerWrapper(context, ExoPlayer.Builder(context).build(), avTransferFormat)
}

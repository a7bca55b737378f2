package exowrapper

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer

/**
 * Makes a new player for each decoder.
 */
open class ExoPlayerFactory {
    open fun create(context: Context): ExoPlayerWrapper =
        ExoPlayerWrapper(context, ExoPlayer.Builder(context).build())
}

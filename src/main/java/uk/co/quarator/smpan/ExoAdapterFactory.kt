package uk.co.quarator.smpan

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Makes the configuration an ExoPlayer decoder plays a downloaded copy with.
 */
class ExoAdapterFactory {
    fun create(context: Context, dataSourceFactory: DataSource.Factory, keyID: ByteArray): PlayerConfig =
        PlayerConfig(context, dataSourceFactory, keyID)
}

package exowrapper

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.upstream.DataSource
import transfer.AvTransferFormat

/**
 * Makes a new player for each decoder, reading media of the given transfer format. A downloaded
 * copy comes with the data source that reads its files and the key set id of its offline licence.
 */
open class ExoPlayerFactory(
    private val avTransferFormat: AvTransferFormat,
    private val dataSourceFactory: DataSource.Factory? = null,
    private val offlineKeySetId: ByteArray? = null,
) {
    open fun create(context: Context): ExoPlayerWrapper =
        ExoPlayerWrapper(context, ExoPlayer.Builder(context).build(), avTransferFormat, dataSourceFactory, offlineKeySetId)
}

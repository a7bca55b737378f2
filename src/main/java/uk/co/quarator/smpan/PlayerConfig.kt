package uk.co.quarator.smpan

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource

/**
 * How a decoder reads a downloaded copy: its files through dataSourceFactory, decrypted with the
 * offline licence stored under keySetId.
 */
class PlayerConfig(
    val context: Context,
    val dataSourceFactory: DataSource.Factory,
    val keySetId: ByteArray,
)

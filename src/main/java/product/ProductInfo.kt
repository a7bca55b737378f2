package product

import com.google.android.exoplayer2.ExoPlayerLibraryInfo

/**
 * The player library's own name and version, and the version of ExoPlayer it plays through, as
 * play requests list them in their metadata.
 */
object ProductInfo {
    const val PRODUCT_NAME = "smpAndroid"
    const val PRODUCT_VERSION = "45.0.1"
    const val EXO_PRODUCT_VERSION: String = ExoPlayerLibraryInfo.VERSION
}

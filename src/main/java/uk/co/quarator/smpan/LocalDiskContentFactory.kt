/*
 * Builds a resolved content connection for DASH content read from local storage. build first
 * creates an Exo source from the context, the data source factory and keyID. It then builds a
 * decoder from that source, the MPD URI and the optional subtitle path. The decoder is wrapped
 * with an empty on-demand URL, a "localdisk" supplier and a "dash" format. Instances come only
 * from create, and each build call makes a new source and decoder.
 */
package uk.co.quarator.smpan

import com.google.android.exoplayer2.upstream.DataSource
import android.content.Context
import media.metadata.OnDemandResolvedContentUrl
import uk.co.quarator.smpan.media.model.ContentFormat
import uk.co.quarator.smpan.media.model.ContentSupplier

class LocalDiskContentFactory private constructor(private val context: Context,
                                                  private val decoderFactory: PlayerBuilder,
                                                  private val exoAdapterFactory: ExoAdapterFactory,
                                                  private val dataSourceFactory: DataSource.Factory,
                                                  private val keyID: ByteArray,
                                                  private val mpdUri: String,
                                                  private val subsPath: String? = null) {

    fun build(): ResolvedContentConnection {
        // keyID goes only to the Exo adapter; the decoder builder receives the resulting source.
        val decoderSource = exoAdapterFactory.create(context, dataSourceFactory, keyID)
        val decoder = decoderFactory.build(decoderSource, MediaUri(mpdUri), subsPath)
        // Both URL parts are empty strings because the content is not fetched from a remote URL.
        return ResolvedContentConnection(OnDemandResolvedContentUrl("", ""), ContentSupplier("localdisk"), decoder, ContentFormat("dash"))
    }

    companion object {
        /**
         * JvmStatic exposes create as a static method to Java callers, and internal keeps it
         * within the module; subsPath defaults to null, meaning no subtitles.
         */
        @JvmStatic
        internal fun create(context: Context,
                            decoderFactory: PlayerBuilder,
                            exoAdapterFactory: ExoAdapterFactory,
                            dataSourceFactory: DataSource.Factory,
                            keyID: ByteArray,
                            mpdUri: String,
                            subsPath: String? = null): LocalDiskContentFactory =
            LocalDiskContentFactory(context, decoderFactory, exoAdapterFactory, dataSourceFactory, keyID, mpdUri, subsPath)
    }
}

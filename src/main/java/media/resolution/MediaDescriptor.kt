package media.resolution

import app.metrics.MediaPosition
import media.metadata.MediaMetadata2
import player.events.StaticLabels
import uk.co.quarator.smpan.media.model.d_2
import uk.co.quarator.smpan.media.model.h_2

/**
 * identifier and pid may be null; autoplay is private, so code outside this class cannot read it.
 */
class MediaDescriptor(val identifier: h_2?, val pid: d_2?,
                      private val autoplay: Boolean, val mediaAvType: MediaMetadata2.AvType, val mediaType: MediaMetadata2.MediaType, val appGeneratedAvStatsLabels: StaticLabels,
                      val mediaPosition: MediaPosition)
{}

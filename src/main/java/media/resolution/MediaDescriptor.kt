/*
 * Immutable holder describing one media item: optional identity and episode pid, a private
 * autoplay flag, the AV and media types, app-supplied stats labels and the media position.
 */
package media.resolution

import app.metrics.MediaPosition
import media.metadata.MediaMetadata2
import player.events.StaticLabels
import uk.co.quarator.smpan.media.model.ContentEpisodePid
import uk.co.quarator.smpan.media.model.ContentIdentity

class MediaDescriptor(val identifier: ContentIdentity?, val pid: ContentEpisodePid?,
                      private val autoplay: Boolean, val mediaAvType: MediaMetadata2.AvType, val mediaType: MediaMetadata2.MediaType, val appGeneratedAvStatsLabels: StaticLabels,
                      val mediaPosition: MediaPosition)
{}

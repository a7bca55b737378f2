/*
 * Produces a Cast MediaInfo for a playable by choosing its title and artwork from metadata and
 * remote config, then delegating to AndroidSoundsMediaInfoBuilder. Live items use the station
 * title and a station image matched by configured size. On-demand items use the primary title and
 * an image sized to configured width and height. Remote config is read again on every call.
 */
package cast

import com.quarator.sounds.images.SoundsSharedAssetSupportedImage
import app.image3.ImageUrlBuilder
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.google.android.gms.cast.MediaInfo
import org.json.JSONObject
import com.quarator.sounds.config.remote.RemoteConfigService

class CastMediaInfoFactory(
    private val androidSoundsMediaInfoBuilder: AndroidSoundsMediaInfoBuilder = AndroidSoundsMediaInfoBuilder(),
    private val remoteConfigService: RemoteConfigService,
    private val imageUrlService: ImageUrlBuilder
) {
    fun createMediaInfo(
        vpidString: String,
        durationSeconds: Long,
        metadata: PlayableMetadata?,
        customData: JSONObject
    ): MediaInfo {
        // Converts seconds to the milliseconds the builder expects, e.g. 90 becomes 90000.
        val duration = durationSeconds * 1000

        // With no metadata, the item falls back to an empty title, a non-live buffered stream and
        // no image.
        if (metadata == null) return androidSoundsMediaInfoBuilder.build(
            vpidString,
            duration,
            "",
            false,
            "video/mpeg",
            customData,
            null
        )

        val isLive = metadata.isLive

        val remoteConfig = remoteConfigService.getRemoteConfig().castConfig
        val title = if (isLive) metadata.stationTitle else metadata.primaryTitle
        val imageUrl = if (isLive) {
            val imagery = remoteConfig.liveStationImagery
            // A missing station image URL yields no image instead of a lookup.
            metadata.stationImageUrl?.let {
                imageUrlService.withImageType(it,
                    SoundsSharedAssetSupportedImage.findBySize(imagery.size)
                )
            }
        } else {
            val imagery = remoteConfig.onDemandImagery
            imageUrlService.withDimensions(
                metadata.playableImageUrl,
                imagery.width,
                imagery.height,
            )
        }

        // A null title is sent as an empty string; both paths use the same fixed content type.
        return androidSoundsMediaInfoBuilder.build(
            vpidString,
            duration,
            title ?: "",
            isLive,
            "video/mpeg",
            customData,
            imageUrl?.url
        )
    }

    companion object
}

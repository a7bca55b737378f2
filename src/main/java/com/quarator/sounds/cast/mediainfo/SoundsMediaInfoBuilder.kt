/*
 * Hands each playable to AndroidSoundsMediaInfoBuilder, with title, live flag and image URL chosen
 * from its metadata and the remote config's cast imagery settings. Live station images are resized
 * by the image type matching the configured size; on-demand images by the configured width and
 * height.
 */
package com.quarator.sounds.cast.mediainfo

import app.image3.ImageUrlBuilder
import cast.AndroidSoundsMediaInfoBuilder
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.images.SoundsSharedAssetSupportedImage
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.google.android.gms.cast.MediaInfo
import org.json.JSONObject

/**
 * Builds the Cast MediaInfo of a playable, the way cast.CastMediaInfoFactory does for the newer
 * metadata: live items show their station, on-demand items the playable.
 */
class SoundsMediaInfoBuilder(
    private val remoteConfigService: RemoteConfigService,
    private val imageUrlService: ImageUrlBuilder,
    private val androidSoundsMediaInfoBuilder: AndroidSoundsMediaInfoBuilder = AndroidSoundsMediaInfoBuilder()
) {
    fun build(vpidString: String, durationMillis: Long, metadata: PlayableMetadata?, customData: JSONObject): MediaInfo {
        if (metadata == null) {
            // With no metadata the item gets an empty title, is marked not live and carries no
            // image URL.
            return androidSoundsMediaInfoBuilder.build(vpidString, durationMillis, "", false, CONTENT_TYPE, customData, null)
        }

        val isLive = metadata.isLive
        val castConfig = remoteConfigService.getRemoteConfig().castConfig
        val title = if (isLive) metadata.stationTitle else metadata.primaryTitle
        // A live item with no station image URL gets no image.
        val imageUrl = if (isLive) {
            metadata.stationImageUrl?.let {
                imageUrlService.withImageType(it, SoundsSharedAssetSupportedImage.findBySize(castConfig.liveStationImagery.size))
            }
        } else {
            imageUrlService.withDimensions(metadata.playableImageUrl, castConfig.onDemandImagery.width, castConfig.onDemandImagery.height)
        }

        // A null title is sent as an empty string, and a missing image as a null URL.
        return androidSoundsMediaInfoBuilder.build(vpidString, durationMillis, title ?: "", isLive, CONTENT_TYPE, customData, imageUrl?.url)
    }

    private companion object {
        /**
         * Every item, live or on-demand, is sent with this one content type.
         */
        const val CONTENT_TYPE = "video/mpeg"
    }
}

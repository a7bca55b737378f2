/*
 * Holds one playable item decoded from JSON by a Moshi-generated adapter, passing its shared
 * fields up to Displayable and deriving a short identifier and a live, clip or episode kind from
 * its urn on every read. The JSON key "id" fills vpid and "image_url" fills imageUrl, while
 * download and recommendation fall back to null when absent.
 */
package com.quarator.sounds.rms.displayable

import androidx.annotation.Keep
import com.quarator.sounds.metadata.model.DownloadDefinition
import com.quarator.sounds.rms.displayable.common.ActivityDefinition
import com.quarator.sounds.rms.displayable.common.AvailabilityDefinition
import com.quarator.sounds.rms.displayable.common.DurationDefinition
import com.quarator.sounds.rms.displayable.common.GuidanceDefinition
import com.quarator.sounds.rms.displayable.common.NetworkDefinition
import com.quarator.sounds.rms.displayable.common.ProgressDefinition
import com.quarator.sounds.rms.displayable.common.RecommendationDefinition
import com.quarator.sounds.rms.displayable.common.ReleaseDateDefinition
import com.quarator.sounds.rms.displayable.common.ShortContainerDefinition
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PlayableDefinition(
    @Json(name = "id") val vpid: String,
    override val urn: String,
    override val network: NetworkDefinition?,
    override val titles: TitlesDefinition,
    override val synopses: SynopsesDefinition?,
    @Json(name = "image_url") override val imageUrl: String?,
    val duration: DurationDefinition?,
    val progress: ProgressDefinition?,
    val availability: AvailabilityDefinition,
    val release: ReleaseDateDefinition?,
    val guidance: GuidanceDefinition?,
    override val activities: List<ActivityDefinition>?,
    val container: ShortContainerDefinition?,
    val download: DownloadDefinition? = null,
    val recommendation: RecommendationDefinition? = null
) : Displayable(urn, network, titles, synopses, imageUrl, activities) {
    /**
     * Takes the text after the last colon, so "a:clip:xyz" gives "xyz"; a urn with no colon gives
     * an empty string.
     */
    val pid: String
        get() = urn.substringAfterLast(":", "")

    val playableType: PlayableType
        get() = when {
            urn.contains(":network:") -> {
                PlayableType.LIVE
            }
            urn.contains(":clip:") -> {
                PlayableType.CLIP
            }
            else -> {
                PlayableType.EPISODE
            }
        }

    @Keep
    enum class PlayableType(val resourceType: String) {
        LIVE("live"),
        EPISODE("episode"),
        CLIP("clip")
    }
}

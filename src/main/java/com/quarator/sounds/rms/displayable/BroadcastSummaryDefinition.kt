/*
 * Describes one broadcast read from JSON: its identifiers, start and end times, service, duration
 * and titles, plus an optional network, synopses, image, container and playable item. The shared
 * display fields are also passed up to Displayable, with its last argument set to null.
 */
package com.quarator.sounds.rms.displayable

import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.common.NetworkDefinition
import com.quarator.sounds.rms.displayable.common.ShortContainerDefinition
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@Keep
@JsonClass(generateAdapter = true)
data class BroadcastSummaryDefinition(
    @Json(name = "id") val vpid: String,
    override val urn: String,
    val start: Date,
    val end: Date,
    @Json(name = "service_id") val serviceId: String,
    val duration: Long,
    override val network: NetworkDefinition?,
    override val titles: TitlesDefinition,
    override val synopses: SynopsesDefinition?,
    @Json(name = "image_url") override val imageUrl: String?,
    val container: ShortContainerDefinition?,
    @Json(name = "playable_item") val playable: PlayableDefinition?
) : Displayable(urn,
    network,
    titles,
    synopses,
    imageUrl,
    null)

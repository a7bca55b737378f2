/*
 * Models a container record that Moshi decodes from JSON, mapping snake_case keys to camelCase
 * properties through @Json. It extends Displayable and hands its shared fields to that
 * constructor, passing activities by name. Only id, urn and titles are non-null.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

import com.quarator.sounds.rms.displayable.common.ActivityDefinition
import com.quarator.sounds.rms.displayable.common.NetworkDefinition
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition

@Keep
@JsonClass(generateAdapter = true)
data class ContainerDefinition(
    val id: String,
    override val urn: String,
    @Json(name = "tlec_urn") val tlecUrn: String?,
    override val network: NetworkDefinition?,
    override val titles: TitlesDefinition,
    override val synopses: SynopsesDefinition?,
    @Json(name = "image_url") override val imageUrl: String?,
    override val activities: List<ActivityDefinition>?,
    @Json(name = "item_uri") val itemUri: String?,
    @Json(name = "available_items") val availableItems: Int?,
    @Json(name = "playable_count") val playableCount: PlayableCount?
) : Displayable(urn, network, titles, synopses, imageUrl, activities = activities)

/*
 * Models a display item decoded by Moshi that has its own id, a nullable list of ItemUri entries
 * and an optional nested Displayable. It passes the shared fields to the Displayable constructor
 * by name, with activities fixed to null.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

import com.quarator.sounds.rms.displayable.common.NetworkDefinition
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition

/**
 * This class, unlike ContainerDefinition, declares no activities property, so the base class
 * always receives null for activities.
 */
@Keep
@JsonClass(generateAdapter = true)
data class DisplayItemDefinition(
    val id: String,
    override val urn: String,
    override val network: NetworkDefinition?,
    override val titles: TitlesDefinition,
    override val synopses: SynopsesDefinition?,
    @Json(name = "image_url") override val imageUrl: String?,
    val uris: List<ItemUri>?,
    val item: Displayable?,
) : Displayable(
    urn = urn,
    network = network,
    titles = titles,
    synopses = synopses,
    imageUrl = imageUrl,
    activities = null,
)

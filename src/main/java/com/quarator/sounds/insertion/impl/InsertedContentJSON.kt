/*
 * JSON model of inserted content. Only cta and imageUrlTemplate are optional, and the other five
 * fields are required.
 */
package com.quarator.sounds.insertion.impl

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InsertedContentJSON(
    val adId: String,
    val versionPid: String,
    val duration: Long,
    val campaignId: String,
    val cta: CtaJson?,
    val title: String,
    val imageUrlTemplate: String?
)

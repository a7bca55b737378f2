package uk.co.quarator.pam.models

import Wb.g_2

/**
 * Urn, url, title and image are required; the other five default to null, so a null isLive is
 * distinct from false.
 */
data class FablContentItem(
    @g_2(name = "urn") val urn: String,
    @g_2(name = "url") val url: String,
    @g_2(name = "title") val title: FablContentItemTitles,
    @g_2(name = "image") val image: FablImageSection,
    @g_2(name = "type") val type: String? = null,
    @g_2(name = "description") val description: String? = null,
    @g_2(name = "badge") val badge: FablBadge? = null,
    @g_2(name = "source") val source: String? = null,
    @g_2(name = "isLive") val isLive: Boolean? = null,
)

/*
 * Holds the content of one billboard card: text, image, link, stats and optional carousel items.
 */
package app.cards

import app.stats.StatsData

/**
 * Only statsData, contentDescription and clickLabel must be given; all the other fields default to
 * null.
 */
data class BillboardComponentData(
    val kicker: String? = null,
    val headline: String? = null,
    val description: String? = null,
    val carouselTitle: String? = null,
    val attributionText: String? = null,
    val attributionSource: String? = null,
    val imageUrl: String? = null,
    val clickUrl: String? = null,
    val statsData: StatsData,
    val carouselItems: List<PromoComponentData>? = null,
    val contentDescription: String,
    val clickLabel: String
)

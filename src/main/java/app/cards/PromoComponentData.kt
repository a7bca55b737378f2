/*
 * Describes one promo card, as listed by RailSection.cards and
 * BillboardComponentData.carouselItems.
 */
package app.cards

import app.stats.StatsData

/**
 * Unlike the billboard, imageUrl and clickUrl are required here, while headline and type may be
 * null and the badge, progress and extra titles default to null.
 */
data class PromoComponentData(
    val id: String,
    val headline: String?,
    val imageUrl: String,
    val clickUrl: String,
    val type: ContentType?,
    val contentDescription: String,
    val clickLabel: String,
    val secondaryTitle: String? = null,
    val tertiaryTitle: String? = null,
    val description: String? = null,
    val cardBadge: CardBadge? = null,
    val progress: Float? = null,
    val progressColor: String? = null,
    val statsData: StatsData
)

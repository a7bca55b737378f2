/*
 * Holds the heading, body text, call-to-action label and link, and stats for one survey card.
 */
package app.cards

import app.stats.StatsData

data class SurveyCardComponentData(
    val heading: String,
    val body: String,
    val ctaText: String,
    val ctaLink: String,
    val statsData: StatsData
)

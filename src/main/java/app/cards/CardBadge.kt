/*
 * Pairs a badge title with its source; both strings are required.
 */
package app.cards

data class CardBadge(
    val title: String,
    val source: String
)

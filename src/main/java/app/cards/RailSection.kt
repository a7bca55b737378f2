/*
 * A titled Section holding a list of promo cards, which may be empty.
 */
package app.cards

data class RailSection(
    override val id: String,
    val title: String,
    val cards: List<PromoComponentData>
) : Section

/*
 * Carries the sections in list order; any Section implementation may appear.
 */
package app.cards

data class ForYouResponse(
    val sections: List<Section>
)

/*
 * A Section that wraps one billboard, with optional text and background colour strings.
 */
package app.cards

data class BillboardCardSection(
    override val id: String,
    val billboard: BillboardComponentData,
    val backgroundColor: String?,
    val textColor: String?
) : Section

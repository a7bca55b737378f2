/*
 * A Section holding greetingStringRes and a display name that may be null.
 */
package app.cards

data class HeaderComponentData(
    override val id: String,
    val greetingStringRes: Int,
    val displayName: String?
) : Section

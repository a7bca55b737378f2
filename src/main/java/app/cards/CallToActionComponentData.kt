/*
 * Groups a display name with three required integer ids named for strings.
 */
package app.cards

data class CallToActionComponentData(
    val timeOfDayStringId: Int,
    val displayName: String,
    val straplineStringId: Int,
    val forYouStringId: Int,
)

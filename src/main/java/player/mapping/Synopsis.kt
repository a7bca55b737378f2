/*
 * Picks the first non-null synopsis from long to short, and turns blank strings into null.
 */
package player.mapping

fun pickSynopsis(
    longSynopsis: String?,
    mediumSynopsis: String?,
    shortSynopsis: String?
): String? = longSynopsis ?: mediumSynopsis ?: shortSynopsis

fun String?.nullIfBlank(): String? = this?.takeUnless(String::isBlank)

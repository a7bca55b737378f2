/*
 * Adds and detects an "acme" brand prefix, and normalises title spacing.
 */
package app.util2

object TitleHelper {

    fun prefixBrand(title: String): String {
        return "acme $title"
    }

    fun hasBrandPrefix(title: String): Boolean {
        return "^(acme)".toRegex().containsMatchIn(title.lowercase())
    }

    /**
     * For example, " Acme--Show  " becomes "acme show": hyphens turn into spaces, runs of spaces
     * collapse to one, and the ends are trimmed.
     */
    fun normalizeTitle(content: String): String {
        return content
            .lowercase()
            .replace("-".toRegex(), " ")
            .replace("( )+".toRegex(), " ")
            .trim { it <= ' ' }
    }

}

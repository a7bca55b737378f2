package app.deeplink

/**
 * Matches a path and returns supported DeepLinkTargets.
 * The destructuring of the strings should occur in implementations of matches.
 */
interface RouteMatcher {

    fun match(path: String): DeepLinkTarget?

    class RegexRouteMatcher(
        private val regex: Regex,
        private val onMatch: (MatchResult.Destructured) -> DeepLinkTarget,
    ) : RouteMatcher {

        override fun match(path: String): DeepLinkTarget? {
            // matchEntire must cover the whole path; on no match onMatch is never called and null
            // is returned.
            val destructured = regex.matchEntire(path)?.destructured ?: return null
            return onMatch(destructured)
        }

    }

}

/*
 * Tries each matcher in list order and stops at the first non-null target, so earlier matchers win
 * when patterns overlap; null when none match.
 */
package app.deeplink

/**
 * Parses deeplink paths and returns the first matching DeepLinkTarget.
 */
class PathRouter(
    private val matchers: List<RouteMatcher> = listOf(
        SoundsRouteMatcher,
        PlayRouteMatcher,
        LiveRouteMatcher,
        OnDemandRouteMatcher,
        FavouritesRouteMatcher,
    ),
) {

    fun route(path: String): DeepLinkTarget? =
        matchers.asSequence()
            .map { matcher -> matcher.match(path) }
            .firstNotNullOfOrNull { target -> target }

}

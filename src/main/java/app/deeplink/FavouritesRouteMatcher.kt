/*
 * Matches a favourites play path and opens on-demand detail, using its single word-character
 * segment, trailing slash optional, as the pid.
 */
package app.deeplink

object FavouritesRouteMatcher : RouteMatcher {

    private val regex = Regex("^/sounds/play/favourites/(\\w+)/?$")

    private val matcher = RouteMatcher.RegexRouteMatcher(regex) { destructured ->
        DeepLinkTarget.OnDemandDetail(destructured.match.groupValues[1])
    }

    override fun match(path: String): DeepLinkTarget? = matcher.match(path)

}

/*
 * Matches a live play path with the service id after a colon or slash, e.g. live:abc or live/abc,
 * giving live detail.
 */
package app.deeplink

object LiveRouteMatcher : RouteMatcher {

    private val regex = Regex("^/sounds/play/live[:/](\\w+)/?$")

    private val matcher = RouteMatcher.RegexRouteMatcher(regex) { destructured ->
        DeepLinkTarget.LiveDetail(destructured.match.groupValues[1])
    }

    override fun match(path: String): DeepLinkTarget? = matcher.match(path)

}

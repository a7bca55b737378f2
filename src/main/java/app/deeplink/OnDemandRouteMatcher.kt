/*
 * Matches paths such as /sounds/play/abc123 or /sounds/play/abc123/ to an on-demand detail target,
 * handing the regex work to one RegexRouteMatcher.
 */
package app.deeplink

object OnDemandRouteMatcher: RouteMatcher{

    private val PLAYBACK_PATH_REGEX = Regex("^/sounds/play/(\\w+)/?$")

    private val playbackRoute = RouteMatcher.RegexRouteMatcher(PLAYBACK_PATH_REGEX) { (id) ->
        DeepLinkTarget.OnDemandDetail(pidString = id)
    }

    override fun match(path: String): DeepLinkTarget? {
        return playbackRoute.match(path)
    }
}

/*
 * Turns a VIEW intent into a navigation message. PathRouter maps the URI path to a DeepLinkTarget,
 * QueryParamParser turns the query string into a map, and the scheme, that map and the target's
 * URN together form a DeepLinkContext. buildMessage then picks the message by target kind, and
 * every message shares one journey origin. Any gap gives null: no intent, another action, no data,
 * no scheme or path, or no matching route.
 */
package app.deeplink

import android.content.Intent
import app.message.core.Message
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowLiveEpisodeDetailForDeepLinkMessage
import app.messages.ShowOnDemandEpisodeDetailForDeepLinkMessage
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.DeepLinkContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page

class DeepLinkResolver(
    private val deepLinkPathParser: PathRouter = PathRouter(),
    private val deepLinkQueryParser: QueryParamParser = QueryParamParser(),
) {

    private val journeyOrigin = JourneyOrigin("deep-link")

    /**
     * An exhaustive when over the sealed target, so a new DeepLinkTarget subclass will not compile
     * until it gets a message here.
     */
    private fun buildMessage(
        deepLinkTarget: DeepLinkTarget,
        deepLinkContext: DeepLinkContext,
    ): Message = when (deepLinkTarget) {
        is DeepLinkTarget.Container -> ShowContainerPage(
            deepLinkTarget.containerId,
            null,
            JourneyCurrentState(Page(PageType.NOT_A_PAGE)),
            journeyOrigin,
            deepLinkContext,
        )

        is DeepLinkTarget.LiveDetail -> ShowLiveEpisodeDetailForDeepLinkMessage(
            deepLinkTarget.serviceId,
            journeyOrigin,
            deepLinkContext,
        )

        is DeepLinkTarget.OnDemandDetail -> ShowOnDemandEpisodeDetailForDeepLinkMessage(
            deepLinkTarget.pidString,
            journeyOrigin,
            deepLinkContext,
        )
    }

    /**
     * Parse the Intent, and return the corresponding message for the correct deeplink, or `null` if the intent
     * did not contain a deeplink.
     */
    fun resolveIntent(intent: Intent?): Message? {
        // if we're not dealing with a deep link, return null
        if (intent == null || intent.action != Intent.ACTION_VIEW) {
            return null
        }

        val uri = intent.data ?: return null
        val scheme = uri.scheme
        val path = uri.path
        val queryParamMap = deepLinkQueryParser.parse(uri)
        val deepLinkTarget = path?.let { deepLinkPathParser.route(it) }

        // The scheme is only checked here, because DeepLinkContext needs it non-null; a schemeless
        // URI gives null even when its path routes.
        return if (path == null || scheme == null || deepLinkTarget == null) {
            null
        } else {
            buildMessage(deepLinkTarget, DeepLinkContext(scheme, queryParamMap, deepLinkTarget.getContainerUrn()))
        }
    }

}

/*
 * Builds share content for containers, live services and on-demand programmes. Each public method
 * picks a ShareType, and createDescription turns that type into a template URL from remote config
 * plus a localised chooser title. The method then replaces its placeholders with the given ids.
 * Container shares come back wrapped in a ShareContentMessage, while live and on-demand shares
 * return the bare ShareContentItem.
 */
package app.share3

import android.content.res.Resources
import app.messages.ShareContentMessage as ShareContent
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.config.remote.RemoteConfigService

class ShareContentFactory(
    private val remoteConfigService: RemoteConfigService,
    private val resources: Resources
) {

    private fun createDescription(type: ShareType): SoundsWebURLShareDescription {
        // Config is fetched on every call, so each share uses whatever templates remote config
        // holds at that moment.
        val shareConfig = remoteConfigService.getConfig().shareConfig
        return when (type) {
            ShareType.ONDEMAND -> SoundsWebURLShareDescription(shareConfig.onDemandPlayTemplateUrl, resources.getString(R.string.share_app_choice_title_programme))
            ShareType.CONTAINER -> SoundsWebURLShareDescription(shareConfig.containerTemplateUrl, resources.getString(R.string.share_app_choice_title_container))
            ShareType.LIVE -> SoundsWebURLShareDescription(shareConfig.livePlayTemplateUrl, resources.getString(R.string.share_app_choice_title_station))
        }
    }

    fun createContainerShare(id: ContainerId, subject: String, type: ShareContainerType): ShareContent {
        val description = createDescription(ShareType.CONTAINER)
        // For example, a template ending in {containerType}/{containerId} with BRAND becomes
        // brand/ followed by the container id. Placeholders absent from the template are simply
        // not replaced.
        val text = description.url
            .replace("{containerType}", type.identifier)
            .replace("{containerId}", id.containerId)
        // Unlike the other two share methods, this one wraps the item in the message type before
        // returning it.
        return ShareContent(ShareContentItem(subject, text, description.title))
    }

    fun createLiveShare(serviceId: Vpid, subject: String): ShareContentItem {
        val description = createDescription(ShareType.LIVE)
        // Only {serviceId} is replaced here, so any other placeholder in the live template stays
        // in the body text.
        val text = description.url
            .replace("{serviceId}", serviceId.stringValue)
        return ShareContentItem(subject, text, description.title)
    }

    fun createOnDemandShare(id: PlayableId, subject: String): ShareContentItem {
        val description = createDescription(ShareType.ONDEMAND)
        // Only {pid} is replaced, using the playable's pid string.
        val text = description.url
            .replace("{pid}", id.pidString)
        return ShareContentItem(subject, text, description.title)
    }
}

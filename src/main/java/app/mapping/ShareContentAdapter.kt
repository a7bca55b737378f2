/*
 * Builds share content for episodes and live services through the share content factory, then
 * copies subject, body and app-choice title into the share2 item type.
 */
package app.mapping

import app.playable.PlayableId2
import app.share2.ShareContentItem
import app.share2.ShareContentItemFactory
import app.share3.ShareContentFactory
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.Vpid

class ShareContentAdapter(
    private val shareService: ShareContentFactory
) : ShareContentItemFactory {
    override fun buildForItem(id: PlayableId2, subject: String): ShareContentItem {
        return shareService
            .createOnDemandShare(PlayableId(Vpid(id.vpid), id.pid), subject)
            .toShareContent()
    }

    override fun buildForService(serviceId: String, subject: String): ShareContentItem {
        return shareService
            .createLiveShare(Vpid(serviceId), subject)
            .toShareContent()
    }

    private fun app.share3.ShareContentItem.toShareContent(): ShareContentItem {
        return ShareContentItem(subject, body, appChoiceTitle)
    }
}

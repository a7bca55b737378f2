package app.share

import android.content.res.Resources

/**
 * Builds a share message for a brand container: the title becomes the subject and the
 * container URL, filled in from the remote template, becomes the body.
 */
class ShareMessageFactory(
    private val remoteShareConfigProvider: RemoteShareConfigProvider,
    private val resources: Resources,
) : ShareMessageCreator {

    /**
     * ?.run skips buildMessage for a null id, so neither the config nor resources are read.
     */
    override fun createShareMessage(id: String?, title: String) =
        id?.run { buildMessage(this, title) }

    private fun buildMessage(containerId: String, containerTitle: String): ShareContentMessageItem {

        val containerUrlTemplate = remoteShareConfigProvider.getConfig().getContainerTemplateUrl()
        val siteName = resources.getString(R.string.app_unit)
        val shareDescription = SoundsWebURLShareDescription(containerUrlTemplate, siteName)
        // String.replace swaps every literal occurrence, e.g. "/{containerType}/{containerId}"
        // with id "p01" becomes "/brand/p01"; a missing placeholder leaves the URL unchanged.
        val formattedUrl =
            shareDescription
                .getUrl()
                .replace("{containerType}", "brand")
                .replace("{containerId}", containerId)

        return ShareContentMessageItem(
            containerTitle,
            formattedUrl,
            shareDescription.getTitle(),
        )
    }
}

/*
 * Carries a container-page request across a Bundle. putContainerArguments writes the metadata, the
 * origin container id, an optional deep-link context and the journey origin. populateViewModel
 * reads them back under the same keys and opens the container on the view model.
 */
package app.arguments

import android.os.Bundle
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.container4.ContainerPageViewModel
import com.quarator.sounds.legacymetadata.ContainerId

class ContainerPageArguments {

    companion object {

    }

    fun putContainerArguments(bundle: Bundle, message: ShowContainerPage) {
        bundle.putParcelable("metadata", message.metadata)
        bundle.putParcelable("originContainerId", message.containerId)
        message.deepLinkContext?.let {
            DeepLinkArguments.putDeepLinkContext(bundle, it)
        }
        // The stored journey origin takes its selectedItemIndex from journeyCurrentState, not from
        // the message's own origin.
        JourneyOriginArguments.putJourneyOrigin(bundle, message.journeyOrigin.copy(selectedItemIndex = message.journeyCurrentState.itemIndex))
    }

    fun populateViewModel(viewModel: ContainerPageViewModel, arguments: Bundle) {
        val containerId = arguments.getParcelable<ContainerId>("originContainerId") ?: throw IllegalStateException("Container ID should never be null when populating ContainerPageViewModel from arguments")
        // Followed state is reset only when the bundle names a different container than the view
        // model already holds, so reopening the same container keeps it.
        if (containerId != viewModel.containerId) {
            viewModel.setFollowed(false)
        }

        viewModel.open(containerId, arguments.getParcelable("metadata"), JourneyOriginArguments.getJourneyOrigin(arguments),
                        DeepLinkArguments.getDeepLinkContext(arguments))
    }
}

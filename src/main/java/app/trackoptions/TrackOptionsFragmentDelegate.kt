/*
 * Supplies the track options dialog's view: createView inflates a layout holding a ComposeView,
 * and onViewCreated then fills it, so it must run after inflation. onViewCreated loads the track
 * data from the fragment arguments into the view model. It renders the options menu from the view
 * model's state, and each chosen link is opened through the parent fragment's dialog navigation
 * before the dialog closes.
 */
package app.trackoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.episodedetail.CommercialLink
import app.episodedetail.TrackOptions
import app.episodedetail.TrackOptionsViewModel
import app.mapping.DialogNavigation
import app.ui.colors.SoundsTheme
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.booleanResource
import moreoptions.TrackMoreOptionsMenu

object TrackOptionsFragmentDelegate {

    private fun TrackOptionsFragmentPopulationData.toViewData(): TrackOptions{
        return TrackOptions(artist, trackName, links.map { CommercialLink(it.label, it.link) })
    }

    fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_trackoptions, container, false)
    }

    fun onViewCreated(viewModel: TrackOptionsViewModel, view: View, arguments: Bundle, fragment: Fragment, dismissDialog: () -> Unit) {
        // Maps the parcelled artist, title and links into the view model's TrackOptions shape,
        // converting each link into a CommercialLink.
        viewModel.loadTrackOptions(TrackOptionsHelper.loadTrackOptions(arguments).toViewData())
        val composeView: ComposeView = view.findViewById(R.id.compose_view)

        composeView.setContent {
            SoundsTheme {
                // Read before the parent fragment is resolved
                val showAsBottomSheet = booleanResource(R.bool.showAsBottomSheet)
                // requireParentFragment throws if this fragment has no parent, and the second
                // argument is true exactly when the bottom sheet resource is false.
                val viewportModel = DialogNavigation.createViewModel(fragment.requireParentFragment(), !showAsBottomSheet)

                // The menu is drawn only while the observed state is non-null, so nothing shows
                // until the view model holds a value.
                viewModel.stateObservable.observeAsState()
                    .let { state -> state.value }
                    ?.run {
                        TrackMoreOptionsMenu(this)
                        {
                            viewportModel.openLink(it)
                            dismissDialog()
                        }
                    }
            }
        }
    }
}

/*
 * Builds the TrackOptionsViewController for both track options fragments once the application has
 * bootstrapped. The view model comes from the fragment's viewModels with the bootstrapped factory
 * and takes its track from the "track" argument. It is wired to a menu presenter that dismisses
 * the fragment and to a callback that opens URIs in another activity. The controller is created
 * inside the whenBootstrapped callback, so it is delivered through onResult instead of being
 * returned.
 */
package com.quarator.sounds.ui.fragment.episodedetail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionsMenuView
import com.quarator.sounds.ui.viewcontroller.PopupOptionsMenuPresenter
import com.quarator.sounds.ui.viewcontroller.TrackOptionsViewController
import com.quarator.sounds.ui.viewmodel.TrackOptionsViewModel

internal object TrackOptionsFragmentHelper {

    fun createController(
        context: Context?,
        fragment: DialogFragment,
        view: View,
        onResult: (TrackOptionsViewController) -> Unit
    ) {
        val app = context?.applicationContext as SoundsApplication
        (fragment.context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val trackOptionsViewModel: TrackOptionsViewModel by fragment.viewModels {
                soundsContext.viewFactory
            }

            // Skip the setup while the fragment is not added
            if (!fragment.isAdded) return@whenBootstrapped

            // This is null when the fragment has no "track" argument.
            trackOptionsViewModel.track = fragment.arguments?.getParcelable<Track>(
                "track"
            )
            val menuPresenter =
                PopupOptionsMenuPresenter(popupOptionsMenuView = PopupOptionsMenuView(view)) {
                    fragment.dismiss()
                }

            onResult(
                TrackOptionsViewController(
                    popupOptionsMenuViewController = menuPresenter,
                    viewModel = trackOptionsViewModel,
                    resources = app.resources,
                    launchExternalServiceCallback = { uriString ->
                        Intent(Intent.ACTION_VIEW, Uri.parse(uriString)).apply {
                            // The intent is started from the application context, which has no
                            // activity task of its own, so it needs this flag.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            app.startActivity(this)
                        }
                    }
                )
            )
        }
    }
}

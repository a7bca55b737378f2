/*
 * Shows track options as a plain dialog, handing view inflation and all setup to
 * TrackOptionsFragmentDelegate.
 */
package app.trackoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.episodedetail.TrackOptionsViewModel

class TrackOptionsFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return TrackOptionsFragmentDelegate.createView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModel: TrackOptionsViewModel by viewModels()
        // requireArguments throws if the fragment was created without arguments; the delegate also
        // gets this fragment and a dismiss callback so it can close the dialog.
        TrackOptionsFragmentDelegate.onViewCreated(viewModel, view, requireArguments(), this) { dismiss() }
    }

    companion object
}

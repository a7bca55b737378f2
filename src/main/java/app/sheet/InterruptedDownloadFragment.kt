/*
 * Shows an interrupted-download dialog for an episode. The layout is inflated through
 * InterruptedDownloadView. Once the application reports it is bootstrapped, the dialog maps its
 * arguments to an entry point, builds a view model factory and binds Compose content. The
 * EpisodeDetailViewModel is kept in the parent fragment's store, so the dialog must have a parent
 * fragment. Dismissal reaches the content as a callback.
 */
package app.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import app.episodedetail.EpisodeDetailViewModel
import com.quarator.sounds.SoundsApplication
import episodedetail.EpisodeDetailNavMapper

class InterruptedDownloadFragment : DialogFragment() {

    companion object {}

    /**
     * Inflates without attaching to the container; content is bound later in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = InterruptedDownloadView.createView(inflater, container)

    /**
     * The view stays unbound until the whenBootstrapped callback runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resolve the Episode Details view model factory for the given arguments once the app is ready.
        (requireActivity().application as SoundsApplication).whenBootstrapped { soundsContext ->
            val entryPoint = EpisodeDetailNavMapper.toEntryPoint(arguments)
            val factory = soundsContext.episodeRepository.createViewModelFactory(entryPoint, null)

            // Create the view model lazily, using the parent fragment as the view model store owner.
            val parentFragmentLazy = lazy(LazyThreadSafetyMode.NONE) { requireParentFragment() }
            // The factory is used only if the parent's store has no EpisodeDetailViewModel yet;
            // otherwise the existing instance is returned.
            val episodeDetailViewModel: EpisodeDetailViewModel by createViewModelLazy(
                viewModelClass = EpisodeDetailViewModel::class,
                storeProducer = { parentFragmentLazy.value.viewModelStore },
                extrasProducer = {
                    val viewModelOwner = parentFragmentLazy.value
                    val hasDefaultExtras = viewModelOwner as? HasDefaultViewModelProviderFactory
                    hasDefaultExtras?.defaultViewModelCreationExtras ?: CreationExtras.Empty
                },
                factoryProducer = { factory }
            )

            // Bind the compose content.
            InterruptedDownloadView.bindContent(episodeDetailViewModel, view, this) { dismiss() }
        }
    }
}

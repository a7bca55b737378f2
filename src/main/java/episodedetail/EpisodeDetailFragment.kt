/*
 * Shows the episode detail Compose screen inside a fragment. onCreateView inflates a Compose host
 * view. Once the application has finished bootstrapping, onViewCreated reads the load query and
 * the entry-point stats from the fragment arguments and builds a view model factory from the
 * episode repository. It then sets the themed screen content, passing the dual-panel flag and a
 * dialog router.
 */
package episodedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.booleanResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.episode.metadata.episodeDetailScreen
import app.episodedetail.EpisodeDetailViewModel
import app.mapping.DialogNavigation
import app.ui.binding.ComposeHostBinding
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication

internal class EpisodeDetailFragment : Fragment() {
    /**
     * This is assigned in onCreateView, and the bootstrap callback reads it later. Reading it
     * before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: ComposeHostBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = ComposeHostBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val application = requireActivity().application
        // The cast throws ClassCastException if the application class is anything other than
        // SoundsApplication.
        val appContext = (application as SoundsApplication)

        appContext.whenBootstrapped { soundsContext ->
            val deepLinkData = EpisodeDetailNavMapper.toEntryPoint(arguments)
            // This throws IllegalArgumentException when the arguments lack stats data. The
            // fragment therefore needs arguments built by EpisodeDetailNavMapper.toBundle.
            val episodeDetailPageEntryPointStatsData = EpisodeDetailNavMapper.requireEpisodeStatsData(arguments)

            val factory = soundsContext.episodeRepository.createViewModelFactory(
                deepLinkData,
                episodeDetailPageEntryPointStatsData
            )
            // The delegate is lazy, so the factory is used only when the Compose content first
            // reads viewModel.
            val viewModel: EpisodeDetailViewModel by viewModels { factory }

            viewBinding.composeView.setContent {
                val configIsDualPanel = booleanResource(id = R.bool.dualPanelMode)

                // The flag is true when the dualPanelMode resource is false. It is passed to the
                // screen as isCompactScreen.
                val isNotSmallScreen = !configIsDualPanel
                val maybeDialogRouter = DialogNavigation.createViewModel(this, isNotSmallScreen)
                SoundsTheme {
                    episodeDetailScreen(
                        viewModel = viewModel,
                        isCompactScreen = isNotSmallScreen,
                        router = maybeDialogRouter
                    )
                }
            }
        }
    }
}

/*
 * Helpers for MoreOptionsDialogFragment: they inflate the dialog layout, make the view model call
 * used on dismiss and set the Compose content that draws the menu. showContent finds the
 * ComposeView by id, wraps the menu in SoundsTheme and builds a router from the parent fragment.
 * It must therefore be called after inflation and while the fragment has a parent.
 */
package episodedetail.dialog.moreoptions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.booleanResource
import androidx.fragment.app.Fragment
import app.episodedetail.EpisodeDetailViewModel
import app.mapping.DialogNavigation
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R

object MoreOptionsViewHelper {

    fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // container only supplies the layout params.
        return inflater.inflate(R.layout.dialog_more_options, container, false)
    }

    fun clearViewModel(episodeDetailViewModel: EpisodeDetailViewModel) {
        episodeDetailViewModel.onShareClicked()
    }

    fun showContent(
        episodeDetailViewModel: EpisodeDetailViewModel,
        view: View,
        fragment: Fragment,
        dismissDialog: () -> Unit
    ) {
        (view.findViewById<ComposeView>(R.id.dialog_more_options_compose_view))
            .setContent {
                SoundsTheme {
                    val isCompactScreen: Boolean = !booleanResource(id = R.bool.is_compact_width)
                    // The router is built from the parent fragment, the same owner that holds the
                    // shared detail view model.
                    val router = DialogNavigation.createViewModel(
                        fragment.requireParentFragment(),
                        isCompactScreen = isCompactScreen
                    )
                    // dismissDialog is passed through so both user actions and a non-Loaded state
                    // close the fragment.
                    MoreOptionsMenuScreen(episodeDetailViewModel, router, dismissDialog)
                }
            }
    }
}

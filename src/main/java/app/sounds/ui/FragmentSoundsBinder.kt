/*
 * Attaches the playback-error view to the tab navigation once app dependencies are supplied. It
 * resolves the owner lazily, declares a lazily built PlaybackErrorViewModel from the dependency
 * factory, and creates it only if the fragment is added.
 */
package app.sounds.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy

import app.bootstrap.AppDependencies
import app.container4.PlaybackErrorViewModel
import app.playbackerror.PlaybackErrorBuilder

import kotlin.LazyThreadSafetyMode

class FragmentSoundsBinder(
    private val fragment: Fragment,
    private val tabNavigation: TabNavigationFragment
) : (AppDependencies) -> Unit by { soundsContext ->
    val owner = lazy(LazyThreadSafetyMode.NONE, FragmentOwnerProvider(FragmentProvider(fragment)))
    val playbackErrorViewModel by fragment.createViewModelLazy(
        PlaybackErrorViewModel::class,
        FragmentViewModelStoreProvider(owner),
        FragmentCreationExtrasProvider(null, owner),
        FragmentFactoryProvider(soundsContext)
    )
    if (fragment.isAdded) {
        val viewModel = playbackErrorViewModel
        val context = tabNavigation.context
        // Without a context the error view cannot be built, so nothing is attached.
        if (context != null) {
            tabNavigation.attachPlaybackError(PlaybackErrorBuilder(context, viewModel).build())
        }
    }
}

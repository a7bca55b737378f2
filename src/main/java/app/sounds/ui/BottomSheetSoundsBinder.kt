/*
 * Wires the player panel into the tab navigation once app dependencies are supplied. Invoked with
 * those dependencies, it resolves the fragment lazily as a ViewModelStoreOwner, shares that one
 * owner between the store and extras producers, and declares a lazily created PlayerViewModel
 * built by the dependency factory. Only when the fragment is added does it read the ViewModel,
 * build a PacView from the tab binding and navigation callbacks, and attach a PacViewController.
 */
package app.sounds.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy

import app.bootstrap.AppDependencies
import app.containerpage.PacViewController
import app.containerpage.TabsViewController
import app.container4.PlayerViewModel
import app.ui.MainNavigationController
import app.ui.binding.TabsBinding
import app.ui.pac.PacView

import kotlin.LazyThreadSafetyMode

class BottomSheetSoundsBinder(
    private val fragment: Fragment,
    private val tabsBinding: TabsBinding,
    private val mainNavigation: MainNavigationController,
    private val tabNavigation: TabNavigationFragment,
    private val tabsViewController: TabsViewController
) : (AppDependencies) -> Unit by { soundsContext ->
    val owner = lazy(LazyThreadSafetyMode.NONE, BottomSheetOwnerProvider(BottomSheetFragmentProvider(fragment)))
    val playerViewModel by fragment.createViewModelLazy(
        PlayerViewModel::class,
        BottomSheetViewModelStoreProvider(owner),
        BottomSheetCreationExtrasProvider(null, owner),
        BottomSheetFactoryProvider(soundsContext)
    )
    /**
     * The first read of playerViewModel touches the fragment's ViewModelStore, which a detached
     * fragment cannot provide, so the read stays inside this check.
     */
    if (fragment.isAdded) {
        val viewModel = playerViewModel
        val pacView = PacView(
            tabsBinding.headerBinding,
            mainNavigation.getOnSheetExpandedChanged(),
            mainNavigation.getBottomSheetBehaviour(),
            tabsViewController::onBottomSheetSlide,
            tabsBinding.firstPanel,
            tabsBinding.secondPanel
        )
        val resources = tabsBinding.root.resources
        tabNavigation.attachPacViewController(PacViewController(pacView, viewModel, resources))
    }
}

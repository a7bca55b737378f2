package com.quarator.sounds.ui.fragment

import app.sounds.ui.TabNavigationFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import com.quarator.sounds.R
import app.bootstrap.AppDependencies
import com.quarator.sounds.ui.view.pac.PacView
import com.quarator.sounds.ui.viewcontroller.PacViewController
import com.quarator.sounds.ui.viewcontroller.TabNavigationViewController
import com.quarator.sounds.ui.viewmodel.PacViewModel

/**
 * Creates the Pac view model and hands a Pac view controller to the
 * tab navigation fragment once the fragment is added.
 */
internal class PacSoundsContextHandler(
        private val fragment: Fragment,
        private val tabViewController: TabNavigationViewController,
        private val scope: ViewCreatedScope) : (AppDependencies) -> Unit {
    override fun invoke(soundsContext: AppDependencies) {
        val factoryProvider = PacFactoryProvider(soundsContext)
        val ownerProvider = PacOwnerProvider(fragment)
        // The lazy defers creation until value is read, which happens only while the fragment is
        // added. The view model lives in that fragment's store.
        val viewModel = fragment.createViewModelLazy(
            PacViewModel::class,
            PacStoreProvider(ownerProvider),
            factoryProducer = factoryProvider
        )

        // Initialize Pac view controller if fragment is added
        if (fragment.isAdded) {
            viewModel.value.let {
                // All three views are looked up in scope.view, so it must already be inflated when
                // this runs.
                val pacView = PacView(
                    scope.view.findViewById(R.id.pac),
                    scope.tabView.getPlayerVisibilityCallback(),
                    scope.tabView.getBottomSheetBehaviour(),
                    tabViewController::onPlayerSlide,
                    scope.view.findViewById(R.id.player_bottomsheet_container),
                    scope.view.findViewById(R.id.player_fragment_container)
                )
                // The controller is stored against scope.fragment, which need not be the fragment
                // owning the view model.
                TabNavigationFragment.setPacViewController(scope.fragment, PacViewController(pacView, it, scope.view.resources))
            }
        }
    }
}

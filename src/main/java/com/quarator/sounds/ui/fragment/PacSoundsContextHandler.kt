package com.quarator.sounds.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import app.bootstrap.AppDependencies
import app.container4.PlayerViewModel
import app.containerpage.PacViewController
import app.containerpage.TabsViewController
import app.ui.binding.TabsBinding
import app.ui.pac.PacView

/**
 * Creates the Pac view model and hands a Pac view controller to the
 * tab navigation fragment once the fragment is added.
 */
internal class PacSoundsContextHandler(
        private val fragment: Fragment,
        private val tabViewController: TabsViewController,
        private val scope: ViewCreatedScope) : (AppDependencies) -> Unit {
    override fun invoke(soundsContext: AppDependencies) {
        val factoryProvider = PacFactoryProvider(soundsContext)
        val ownerProvider = PacOwnerProvider(fragment)
        // The lazy defers creation until value is read, which happens only while the fragment is
        // added. The view model lives in that fragment's store.
        val viewModel = fragment.createViewModelLazy(
            PlayerViewModel::class,
            PacStoreProvider(ownerProvider),
            factoryProducer = factoryProvider
        )

        // Initialize Pac view controller if fragment is added
        if (fragment.isAdded) {
            viewModel.value.let {
                // All three views are bound from scope.view, so it must already be inflated when
                // this runs.
                val tabsBinding = TabsBinding.bind(scope.view)
                val pacView = PacView(
                    tabsBinding.headerBinding,
                    scope.tabView.getOnSheetExpandedChanged(),
                    scope.tabView.getBottomSheetBehaviour(),
                    tabViewController::onBottomSheetSlide,
                    tabsBinding.firstPanel,
                    tabsBinding.secondPanel
                )
                // The controller is stored against scope.fragment, which need not be the fragment
                // owning the view model.
                scope.fragment.attachPacViewController(PacViewController(pacView, it, scope.view.resources))
            }
        }
    }
}

package com.quarator.sounds.ui.fragment

import app.sounds.ui.TabNavigationFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import app.bootstrap.AppDependencies
import com.quarator.sounds.downloads.status.DownloadInterruptionCoordinator
import com.quarator.sounds.downloads.status.DownloadInterruptionViewModel

internal class StatusMessagesSetup(
        private val fragment: Fragment,
        private val tabNavigationFragment: TabNavigationFragment
): (AppDependencies) -> Unit {
    override fun invoke(context: AppDependencies) {
        // Lazy, so the view model is created from the fragment's store only when the isAdded check
        // passes.
        val vm by fragment.createViewModelLazy(
            DownloadInterruptionViewModel::class,
            { fragment.viewModelStore },
            factoryProducer = { context.viewFactory })
        if (fragment.isAdded) {
            // The coordinator is not stored here. The lambda re-reads the PAC view controller on each
            // call and yields false while it is null.
            DownloadInterruptionCoordinator(
                vm,
                tabNavigationFragment.getMessageMarshal(),
                { tabNavigationFragment.getPacViewController()?.isExpanded() == true })
        }
    }
}

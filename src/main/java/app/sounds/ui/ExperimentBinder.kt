/*
 * Wires the home tab UI once app dependencies are supplied. When invoked, it declares a
 * HomeViewModel held in the fragment's own ViewModelStore. Only while the fragment is added, it
 * builds the tab presenter, registers a TabNavigator for each of the five home tabs, restores the
 * tab selection and hands three more binders to the application's whenBootstrapped.
 */
package app.sounds.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import app.bootstrap.AppDependencies
import app.container4.HomeViewModel
import app.containerpage.TabsViewController
import app.tabs.TabNavigator
import app.ui.MainNavigationController
import app.ui.binding.TabsBinding
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.rms.experiment.ExperimentScope
import android.os.Bundle
import kotlin.LazyThreadSafetyMode

/**
 * bundle may be null, and it is only passed on to RatingsPromptViewModelBinder.
 */
class ExperimentBinder(
    private val fragment: Fragment,
    private val mainNavigationController: MainNavigationController,
    private val tabNavigation: TabNavigationFragment,
    private val tabsBinding: TabsBinding,
    private val bundle: Bundle?
) : (AppDependencies) -> Unit {

    override fun invoke(soundsContext: AppDependencies) {
        bindExperiment(soundsContext)
    }

    /**
     * The owner lazy uses LazyThreadSafetyMode.NONE, which does no locking, so it and the view
     * model it feeds must only be touched from one thread.
     */
    private fun bindExperiment(soundsContext: AppDependencies) {
        // Shared by the store and extras producers
        val owner = lazy(
            LazyThreadSafetyMode.NONE,
            ViewModelStoreOwnerProvider(
                producer = FragmentProvider(
                    fragment = fragment
                )
            )
        )
        // A property delegate: owner, store, extras and factory are resolved only when
        // homeViewModel is first read, and the null extras producer makes the fragment's default
        // extras apply.
        val homeViewModel by fragment.createViewModelLazy(
            viewModelClass = HomeViewModel::class,
            storeProducer = ExperimentViewModelStoreProvider(
                owner = owner
            ),
            extrasProducer = ExperimentViewModelCreationExtrasProvider(
                producer = null,
                owner = owner
            ),
            factoryProducer = ExperimentSoundsContextProvider(
                appDependencies = soundsContext
            )
        )
        // If the fragment is not added, nothing below runs, and no view model, presenter or binder
        // is created.
        if (fragment.isAdded) {
            homeViewModel.recordExperimentScope(ExperimentScope.NAV)
            // The presenter reports tab switches through TabChangeListener, which passes the old
            // and new tab on to tabNavigation.selectTab.
            val tabPresenter = TabsViewController(
                viewModel = homeViewModel,
                tabView = mainNavigationController,
                messageHandler = tabNavigation.getMessageMarshal()
            ).also {
                it.setTabChangeListener(value = TabChangeListener(tabNavigation))
            }
            tabNavigation.setTabPresenter(tabPresenter)
            // Each HomeTab key gets its own TabNavigator over the matching tab stack from
            // homeViewModel, with MY_SOUNDS backed by getGalriDorTab.
            val tabFragments = tabNavigation.getTabFragments()
            tabFragments[HomeViewModel.HomeTab.SEARCH] = TabNavigator(
                tabSupport = tabNavigation.getTabNavigationHelper(),
                tabStack = homeViewModel.getSearchTab()
            )
            tabFragments[HomeViewModel.HomeTab.LISTEN] = TabNavigator(
                tabSupport = tabNavigation.getTabNavigationHelper(),
                tabStack = homeViewModel.getListenTab()
            )
            tabFragments[HomeViewModel.HomeTab.MUSIC] = TabNavigator(
                tabSupport = tabNavigation.getTabNavigationHelper(),
                tabStack = homeViewModel.getMusicTab()
            )
            tabFragments[HomeViewModel.HomeTab.PODCASTS] = TabNavigator(
                tabSupport = tabNavigation.getTabNavigationHelper(),
                tabStack = homeViewModel.getPodcastsTab()
            )
            tabFragments[HomeViewModel.HomeTab.MY_SOUNDS] = TabNavigator(
                tabSupport = tabNavigation.getTabNavigationHelper(),
                tabStack = homeViewModel.getGalriDorTab()
            )
            // Runs after the presenter and all five navigators are set on tabNavigation. In each
            // of the three registrations below, a null context or an application of another type
            // skips that binder without error.
            tabNavigation.restoreTabSelection()
            (tabNavigation.context?.applicationContext as? SoundsApplication)?.whenBootstrapped(
                onSuccess = FragmentSoundsBinder(
                    fragment = tabNavigation,
                    tabNavigation = tabNavigation
                )
            )
            (tabNavigation.context?.applicationContext as? SoundsApplication)?.whenBootstrapped(
                onSuccess = BottomSheetSoundsBinder(
                    fragment = tabNavigation,
                    tabsBinding = tabsBinding,
                    mainNavigation = mainNavigationController,
                    tabNavigation = tabNavigation,
                    tabsViewController = tabPresenter
                )
            )
            // Both handlers are built even if the cast below fails, and they are used only by
            // RatingsPromptViewModelBinder.
            val ratingsPromptHandler = ShowRatingsPromptHandler(
                fragment = tabNavigation)
            val highlightHandler = ShowHighlightHandler(
                fragment = tabNavigation)
            (tabNavigation.context?.applicationContext as? SoundsApplication)?.whenBootstrapped(
                onSuccess = RatingsPromptViewModelBinder(
                    fragment = tabNavigation,
                    tabNavigation = tabNavigation,
                    bundle = bundle,
                    showStartupPrompt = ratingsPromptHandler,
                    showHighlight = highlightHandler
                )
            )
        }
    }

}

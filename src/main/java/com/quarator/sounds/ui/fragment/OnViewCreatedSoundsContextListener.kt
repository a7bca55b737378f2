/*
 * Wires the home tab host once the app's dependencies are ready. It resolves a HomeViewModel in
 * the fragment's store, wraps it in a TabsViewController, registers one TabNavigator per tab and
 * restores the selection. It then queues two binders through SoundsApplication.whenBootstrapped.
 * The tab host's own tab change listener is built last, at the end of nested whenBootstrapped
 * callbacks. These resolve the ratings prompt, highlight, notification stats and notification
 * permission view models in turn. Each of the four nested levels checks isAdded again before
 * reading its lazy value, so a detached fragment ends the chain at that point.
 */
package com.quarator.sounds.ui.fragment

import app.sounds.ui.TabNavigationFragment
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelLazy
import com.quarator.sounds.SoundsApplication
import app.bootstrap.AppDependencies
import app.container4.HomeViewModel
import app.container4.NotificationsStatsViewModel
import app.containerpage.AppEntryCoordinator
import app.containerpage.TabsViewController
import app.highlight.HighlightGate
import app.notification.permission.NotificationPermissionViewModel
import app.sounds.ui.BottomSheetSoundsBinder
import app.sounds.ui.ShowRatingsPromptHandler
import app.sounds.ui.FragmentSoundsBinder
import app.sounds.ui.NotificationsEnabledCheck
import app.sounds.ui.PermissionRequestAction
import app.sounds.ui.ShowHighlightHandler
import app.sounds.ui.ShouldShowPermissionRationale
import app.tabs.TabNavigator
import app.ui.MainNavigationController
import app.ui.binding.TabsBinding
import ratings.RatingsPromptViewModel

/**
 * Runs once the sounds context is ready and wires tab navigation into tabNavigationFragment; each
 * later step registers its own whenBootstrapped callback and re-checks isAdded.
 */
class OnViewCreatedSoundsContextListener(
    private val fragment: Fragment,
    private val tabNavigationFragment: TabNavigationFragment,
    private val tabView: MainNavigationController,
    private val view: View,
    private val savedInstanceState: Bundle?
) : Function1<AppDependencies, Unit> {

    override fun invoke(context: AppDependencies) {
        // The factory, owner and store are lambdas, so they are read only when the lazy's value is
        // first requested, not when the lazy is built.
        val factory = { context.viewFactory }
        val owner = { fragment }
        val store = { owner().viewModelStore }
        // Nothing is created here; the HomeViewModel comes into being only at the value read
        // below, which happens only after the isAdded check.
        val viewModel = fragment.createViewModelLazy(
            HomeViewModel::class,
            store,
            factoryProducer = factory
        )

        // If the fragment is not added, none of the tab wiring happens and none of the later
        // whenBootstrapped callbacks are registered.
        if (fragment.isAdded) {
            val tabNavigationViewModel = viewModel.value
            val tabNavigationViewController =
                TabsViewController(tabNavigationViewModel, tabView, tabNavigationFragment.getMessageMarshal())
            // Forwards each old/new tab pair from the controller to selectTab on the tab host.
            val tabChangeListener: (HomeViewModel.HomeTab, HomeViewModel.HomeTab) -> Unit = { oldTab,
                                      newTab ->
                tabNavigationFragment.selectTab(oldTab, newTab)
            }
            // The controller's listener is attached before the controller is handed to the host,
            // and both come before restoreTabSelection runs.
            tabNavigationViewController.setTabChangeListener(tabChangeListener)
            tabNavigationFragment.setTabPresenter(tabNavigationViewController)
            // The five entries share one navigation helper and differ only in the tab object from
            // the view model; the map is keyed by HomeTab, so assigning the same key twice would
            // replace the earlier navigator.
            tabNavigationFragment.getTabFragments()[HomeViewModel.HomeTab.SEARCH] =
                TabNavigator(
                    tabNavigationFragment.getTabNavigationHelper(),
                    tabNavigationViewModel.getSearchTab()
                )
            tabNavigationFragment.getTabFragments()[HomeViewModel.HomeTab.LISTEN] =
                TabNavigator(
                    tabNavigationFragment.getTabNavigationHelper(),
                    tabNavigationViewModel.getListenTab()
                )
            tabNavigationFragment.getTabFragments()[HomeViewModel.HomeTab.MUSIC] =
                TabNavigator(
                    tabNavigationFragment.getTabNavigationHelper(),
                    tabNavigationViewModel.getMusicTab()
                )
            // MY_SOUNDS is backed by getGalriDorTab().
            tabNavigationFragment.getTabFragments()[HomeViewModel.HomeTab.MY_SOUNDS] =
                TabNavigator(
                    tabNavigationFragment.getTabNavigationHelper(),
                    tabNavigationViewModel.getGalriDorTab()
                )
            tabNavigationFragment.getTabFragments()[HomeViewModel.HomeTab.PODCASTS] =
                TabNavigator(
                    tabNavigationFragment.getTabNavigationHelper(),
                    tabNavigationViewModel.getPodcastsTab()
                )
            // Runs only after all five navigators are in the map.
            tabNavigationFragment.restoreTabSelection()

            // If the fragment has no context, or the application is not a SoundsApplication, the
            // cast gives null and this binder is skipped without error.
            val app = tabNavigationFragment.context?.applicationContext as? SoundsApplication
            if (app != null) {
                // The tab host is passed in both constructor positions.
                app.whenBootstrapped(FragmentSoundsBinder(tabNavigationFragment, tabNavigationFragment))
            }

            // Each binder does its own lookup and registration, so the two registrations do not
            // depend on each other.
            val bottomSheetApp = tabNavigationFragment.context?.applicationContext as? SoundsApplication
            if (bottomSheetApp != null) {
                // Binds the view given to this listener's constructor, and passes the same
                // controller built above so the bottom sheet works with that controller.
                bottomSheetApp.whenBootstrapped(BottomSheetSoundsBinder(tabNavigationFragment, TabsBinding.bind(view), tabView,
                        tabNavigationFragment, tabNavigationViewController
                    ))
            }

            // The tab change listener needs the ratings prompt, highlight and category view models,
            // each resolved once the sounds context is ready.
            val ratingsApp = tabNavigationFragment.context?.applicationContext as? SoundsApplication
            if (ratingsApp != null) {
                // ratingsContext is the AppDependencies delivered to this callback; the ratings
                // factory reads from it, not from the outer context.
                ratingsApp.whenBootstrapped { ratingsContext: AppDependencies ->
                    val activity = tabNavigationFragment.activity
                    if (activity != null) {
                        val ratingsFactoryProducer = { ratingsContext.viewFactory }
                        // Uses the activity's store rather than the fragment's, so the ratings
                        // prompt view model is scoped to the activity.
                        val ratingsStoreProducer = { activity.viewModelStore }
                        // Built with ViewModelLazy directly because the store is the activity's,
                        // not one owned by the fragment.
                        val ratingsViewModel = ViewModelLazy(RatingsPromptViewModel::class,
                                ratingsStoreProducer,
                                ratingsFactoryProducer
                            )

                        // The fragment's state is checked again inside the callback before the
                        // ratings view model is read.
                        if (tabNavigationFragment.isAdded) {
                            val ratingsPromptViewModel = ratingsViewModel.value
                            val highlightApp = tabNavigationFragment.context?.applicationContext as? SoundsApplication
                            if (highlightApp != null) {
                                highlightApp.whenBootstrapped { highlightContext: AppDependencies ->
                                    val ownerProducer = { tabNavigationFragment }
                                    val storeProducer = { ownerProducer().viewModelStore }
                                    val highlightFactoryProducer = { highlightContext.viewFactory }
                                    // The highlight view model lives in the tab host's own store,
                                    // unlike the ratings one.
                                    val highlightViewModel = tabNavigationFragment.createViewModelLazy(
                                        HighlightGate::class,
                                        storeProducer,
                                        factoryProducer = highlightFactoryProducer
                                    )
                                    // Same guard as above; the highlight value is read only while
                                    // the tab host is still added.
                                    if (tabNavigationFragment.isAdded) {
                                        val highlightConfigurationViewModel = highlightViewModel.value
                                        val categoryApp =
                                            tabNavigationFragment.context?.applicationContext as? SoundsApplication
                                        if (categoryApp != null) {
                                            categoryApp.whenBootstrapped { categoryContext: AppDependencies ->
                                                val categoryOwnerProducer = { tabNavigationFragment }
                                                val categoryStoreProducer =
                                                    { categoryOwnerProducer().viewModelStore }
                                                val categoryFactoryProducer =
                                                    { categoryContext.viewFactory }
                                                // The stats view model shares the store and factory
                                                // producers with the permission view model below.
                                                val categoryLazy =
                                                    tabNavigationFragment.createViewModelLazy(
                                                        NotificationsStatsViewModel::class,
                                                        categoryStoreProducer,
                                                        factoryProducer = categoryFactoryProducer
                                                    )

                                                if (tabNavigationFragment.isAdded) {
                                                    val categoryViewModel = categoryLazy.value
                                                    // True only if the bundle exists and holds true
                                                    // under this key. For example, a null bundle or a
                                                    // missing key gives false, and a stored true gives
                                                    // true.
                                                    val isChangingConfigurations =
                                                        savedInstanceState?.getBoolean("TabNavigationFragment_IS_CHANGING_CONFIGURATIONS",
                                                                false) == true
                                                    // The tab host's permission prompt view model, in
                                                    // the same store, with the callbacks it asks the
                                                    // host for.
                                                    val notificationViewModel =
                                                        tabNavigationFragment.createViewModelLazy(
                                                            NotificationPermissionViewModel::class,
                                                            categoryStoreProducer,
                                                            factoryProducer = categoryFactoryProducer
                                                        ).value
                                                    // The view model is stored on the host before its
                                                    // callbacks are assigned.
                                                    tabNavigationFragment.setNotificationViewModel(notificationViewModel)
                                                    // If the host has no context, the three callbacks
                                                    // stay unassigned, but the view model is still
                                                    // stored and passed to the coordinator.
                                                    tabNavigationFragment.context?.let {
                                                        // The notification check receives the context, while
                                                        // the rationale check and the finish action receive
                                                        // the tab host itself.
                                                        notificationViewModel.areSystemNotificationsEnabled =
                                                            NotificationsEnabledCheck(it)
                                                        notificationViewModel.hasSeenAndDeniedBefore =
                                                            ShouldShowPermissionRationale(tabNavigationFragment)
                                                        notificationViewModel.onFinished =
                                                            PermissionRequestAction(tabNavigationFragment)
                                                    }
                                                    // Replaces the host's tab change listener with the
                                                    // coordinator. This is a different listener from the
                                                    // one set on the controller earlier. It gets the
                                                    // four resolved view models and the
                                                    // configuration-change flag. It also gets a message
                                                    // built from the activity's intent; the intent is
                                                    // null when the host has no activity.
                                                    tabNavigationFragment.setTabChangeListener(
                                                        AppEntryCoordinator(
                                                            tabNavigationFragment.getMessageMarshal(),
                                                            ShowHighlightHandler(tabNavigationFragment),
                                                            ShowRatingsPromptHandler(tabNavigationFragment),
                                                            highlightConfigurationViewModel,
                                                            ratingsPromptViewModel,
                                                            notificationViewModel,
                                                            categoryViewModel,
                                                            tabNavigationFragment
                                                                .buildIntentMessage(
                                                                    tabNavigationFragment.activity?.intent
                                                                ),
                                                            isChangingConfigurations
                                                        ))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}

/*
 * Builds the controller for the episode download options dialog and ties it to its parent episode
 * detail screen. createController first creates a MessageMarshal rooted at the parent fragment and
 * configures it through initMessageMarshal. Once the app has bootstrapped, it gets the parent's
 * EpisodeDetailViewModel and then the dialog's own view model, each from its owner's view model
 * store. It links the dialog view model to the parent one before the factory builds the
 * controller, which is handed back through onResult.
 */
package com.quarator.sounds.ui.fragment.episodedetail

import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import com.quarator.sounds.SoundsApplication
import app.bootstrap.AppDependencies
import com.quarator.sounds.messaging.messages.HeaderMessage
import settings.CompactScreenMessage
import app.settings.messages.DownloadsSettingsMessage
import com.quarator.sounds.ui.fragment.DownloadsSettingsFragment
import com.quarator.sounds.ui.fragment.TabFragment
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.viewcontroller.EpisodeDownloadOptionsViewController
import com.quarator.sounds.ui.viewcontroller.EpisodeDownloadOptionsViewControllerFactory
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel
import com.quarator.sounds.ui.viewmodel.EpisodeDownloadOptionsViewModel
import com.quarator.sounds.util.FragmentNavigator

/**
 * Creates an EpisodeDownloadOptionsViewController once the view models have been retrieved asynchronously.
 *
 * Also sets up the MessageMarshal for the DialogFragment, forwarding download messages to the parent
 * episode detail screen.
 */
internal object EpisodeDownloadOptionsFragmentsHelper {

    fun createController(context: Context, fragment: DialogFragment, view: View, onResult: (EpisodeDownloadOptionsViewController) -> Unit) {
        // The cast throws if the dialog's parent is null or is not an EpisodeDetailFragment.
        val parentEpisodeDetailFragment = fragment.parentFragment as EpisodeDetailFragment

        // The marshal is rooted at the parent fragment, not at the dialog, so messages from the
        // dialog's controller travel through the episode detail screen.
        val messageMarshalRoot = MessageMarshal(parentEpisodeDetailFragment)
        initMessageMarshal(messageMarshalRoot, parentEpisodeDetailFragment)

        ((parentEpisodeDetailFragment.context?.applicationContext) as? SoundsApplication)?.run {
            // If an application context is missing or is not a SoundsApplication, the safe-call
            // chain stops silently and onResult is never called.
            whenBootstrapped { soundsContext: AppDependencies ->
                val episodeDetailViewModelLazy = parentEpisodeDetailFragment.createViewModelLazy(
                        EpisodeDetailViewModel::class,
                        { parentEpisodeDetailFragment.viewModelStore },
                        factoryProducer = { soundsContext.viewFactory }
                )

                // The bootstrap callback may run after the parent has been detached. Reading the
                // lazy only while the parent is added keeps a view model from being created in a
                // store that is no longer in use.
                if (parentEpisodeDetailFragment.isAdded) {
                    val episodeDetailViewModel = episodeDetailViewModelLazy.value
                    ((fragment.context?.applicationContext) as? SoundsApplication)?.run {
                        whenBootstrapped { soundsContext: AppDependencies ->
                            val viewModel: EpisodeDownloadOptionsViewModel by fragment.createViewModelLazy(
                                    EpisodeDownloadOptionsViewModel::class,
                                    { fragment.viewModelStore },
                                    factoryProducer = { soundsContext.viewFactory }
                            )
                            // The dialog can be dismissed while waiting for bootstrap; in that
                            // case no controller is built.
                            if (fragment.isAdded) {
                                // Linking happens before the controller exists, so the controller
                                // sees a view model already attached to the episode detail state.
                                viewModel.attachEpisodeDetailViewModel(episodeDetailViewModel)
                                val episodeDownloadOptionsViewControllerFactory = EpisodeDownloadOptionsViewControllerFactory()
                                // The close callback dismisses the dialog fragment itself.
                                onResult(episodeDownloadOptionsViewControllerFactory.create(
                                        viewModel = viewModel,
                                        messageMarshal = messageMarshalRoot,
                                        view = view,
                                        resources = context.resources,
                                        close = { fragment.dismiss() }
                                ))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Header and compact-screen messages go up past the episode detail screen. Download settings
     * requests open a settings fragment beside it.
     */
    private fun initMessageMarshal(root: MessageMarshal, episodeDetailFragment: EpisodeDetailFragment) {
        // These messages are handled by the parent of the episode detail screen
        with(root.fragmentMessageForwarder) {
            setForwardingToParentFor<HeaderMessage>()
            setForwardingToParentFor<CompactScreenMessage>()
        }
        root.setMessageReceiver<DownloadsSettingsMessage> {
            // Once the fragment's state is saved, a fragment transaction can no longer be
            // committed normally, so the request is dropped instead.
            if (!episodeDetailFragment.isStateSaved) {
                FragmentNavigator.show(
                        DownloadsSettingsFragment(),
                        fragmentManager = episodeDetailFragment.parentFragmentManager,
                        fragmentTag = TabFragment.DOWNLOADS_SETTINGS_FRAGMENT.tag
                )
            }
        }
    }
}

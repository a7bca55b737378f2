package app.sounds.ui

import app.bootstrap.AppDependencies
import app.common2.Logger2
import app.download4.DownloadInterruptionDispatcher
import app.download4.DownloadInterruptionViewModel
import app.messages.NewIntentMessage
import app.message.ShowSnackbarMessage
import app.message.core.Message
import app.message.core.MessageMarshal
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.messages.SendQuickPlayOrPauseStatForContainerItemMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.messages.ShareMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import app.messages.ShowToastMessage
import app.messages.TextMessage
import app.messages.SendContainerPlayStatMessage
import app.statusmessage.ShowStatusMessage
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import browser.BrowserLaunchViewModel
import kotlin.reflect.KClass

class TabNavigationFragment : Fragment() {
  /**
   * Adapts a handler typed to ShowToastMessage into a plain (Message) -> Unit receiver. kc is only
   * used in the log text. The handler classes below follow the same pattern, each for the message
   * type in its own check.
   */
  class ClearHandler(
    private val handler: (ShowToastMessage) -> Unit,
    private val kc: KClass<ShowToastMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is ShowToastMessage) {
        handler(message)
      } else {
        // A message of any other type is logged and dropped, never passed on. The log tag is the
        // MessageMarshal class name, and simpleName is non-null for a named class.
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $kc")
      }
    }

    /**
     * Lets an instance be registered wherever a (Message) -> Unit is expected.
     */
    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  /**
   * Same pattern as ClearHandler, for PlayOrPauseExistingPlayQueueMessage.
   */
  class HapticHandler(
    private val handler: (PlayOrPauseExistingPlayQueueMessage) -> Unit,
    private val kc: KClass<PlayOrPauseExistingPlayQueueMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is PlayOrPauseExistingPlayQueueMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $kc")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  /**
   * Same pattern as ClearHandler, for SendQuickPlayOrPauseStatForContainerItemMessage.
   */
  class PlaySoundHandler(
    private val handler: (SendQuickPlayOrPauseStatForContainerItemMessage) -> Unit,
    private val kc: KClass<SendQuickPlayOrPauseStatForContainerItemMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is SendQuickPlayOrPauseStatForContainerItemMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $kc")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  class QuickPlayOrPauseForPlayableHandler(
    private val handler: (SendQuickPlayOrPauseStatForPlayableItem) -> Unit,
    private val kc: KClass<SendQuickPlayOrPauseStatForPlayableItem>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is SendQuickPlayOrPauseStatForPlayableItem) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $kc")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }

  class SettingsHandler(
    private val handler: (ShowDownloadsAsAccessedFromOfflinePage) -> Unit,
    private val kc: KClass<ShowDownloadsAsAccessedFromOfflinePage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is ShowDownloadsAsAccessedFromOfflinePage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $kc")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  class ShareHandler(
    private val handler: (ShareMessage) -> Unit,
    private val kc: KClass<ShareMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is ShareMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $kc")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  class StopSoundHandler(
    private val handler: (SendContainerPlayStatMessage) -> Unit,
    private val kc: KClass<SendContainerPlayStatMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is SendContainerPlayStatMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $kc")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  class ThemeHandler(
    private val handler: (ShowStatusMessage) -> Unit,
    private val kc: KClass<ShowStatusMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is ShowStatusMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $kc")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  class VibrationHandler(
    private val handler: (ShowSnackbarMessage) -> Unit,
    private val kc: KClass<ShowSnackbarMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is ShowSnackbarMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $kc")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  class VolumeHandler(
    private val handler: (NewIntentMessage) -> Unit,
    private val kc: KClass<NewIntentMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is NewIntentMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $kc")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }

  // Resolves the fragment-scoped download interruption view model and creates its dispatcher once the fragment is added.
  class PlayerBinder(
    private val fragment: Fragment,
    private val tabNavigationFragment: TabNavigationFragment
  ) : (AppDependencies) -> Unit {
    /**
     * The view model is resolved only if the fragment is added. Otherwise the call has no effect.
     */
    fun bindSoundsContext(soundsContext: AppDependencies) {
      val fragment = fragment
      // The store owner cast is deferred until the view model lazy is first read.
      // LazyThreadSafetyMode.NONE assumes that read happens on one thread.
      val fragmentIfCreated = lazy(LazyThreadSafetyMode.NONE) { fragment as ViewModelStoreOwner }
      val ignoreDownloadInterruptionViewModelLazy = fragment.createViewModelLazy(
        DownloadInterruptionViewModel::class,
        { fragmentIfCreated.value.viewModelStore },
        {
          // An owner without a default factory falls back to CreationExtras.Empty rather than
          // failing.
          fragmentIfCreated.value
              .let { it as? HasDefaultViewModelProviderFactory }
              ?.defaultViewModelCreationExtras
              ?: CreationExtras.Empty
        },
        { soundsContext.viewFactory }
      )
      // Reading the lazy is what creates or fetches the view model in the fragment's store. The
      // guard keeps that from happening on a fragment that is not added.
      if (fragment.isAdded) {
        val downloadInterruptionViewModel = ignoreDownloadInterruptionViewModelLazy.value
        DownloadInterruptionDispatcher(downloadInterruptionViewModel,
          tabNavigationFragment.miniPlayerController,
          PlayerReadyCheck(tabNavigationFragment)
        )
      }
    }

    override fun invoke(soundsContext: AppDependencies) = bindSoundsContext(soundsContext)
  }
  // Resolves the activity-scoped browser launch view model and launches the browser for the message text.
  class SoundPickerBinder(
    private val fragment: Fragment,
    private val tabNavigationFragment: TabNavigationFragment,
    private val textMessage: TextMessage
  ) : (AppDependencies) -> Unit {
    /**
     * With no activity attached, nothing happens.
     */
    fun bindSoundsContext(soundsContext: AppDependencies) {
      val fragment = fragment
      fragment.activity?.let {
        val activity = it
        // The view model lives in the activity's store, so it is shared with other fragments of
        // the same activity.
        val viewModelLazy = ViewModelLazy(
          BrowserLaunchViewModel::class,
          { it.viewModelStore },
          { soundsContext.viewFactory },
          { activity.defaultViewModelCreationExtras })
        // isAdded is checked before the view model is read, and requireContext below relies on it
        // to avoid throwing.
        if (fragment.isAdded) {
          val browserLaunchViewModel = viewModelLazy.value
          // The listener must be set before launchBrowser so that the launch intent reaches
          // startActivity on this fragment.
          browserLaunchViewModel
            .setIntentListener { intent ->
              tabNavigationFragment.startActivity(intent)
            }
          browserLaunchViewModel
            .launchBrowser(tabNavigationFragment.requireContext(), textMessage.text)
        }
      }
    }

    override fun invoke(soundsContext: AppDependencies) = bindSoundsContext(soundsContext)
  }
}

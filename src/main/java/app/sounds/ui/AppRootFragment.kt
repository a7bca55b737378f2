/*
 * Hosts the root screen, which runs app startup and then swaps in sign-in. onViewCreated registers
 * an EmptyMessage handler on the fragment's message bus, builds a StartupViewModel from the
 * application's bootstrapper, and wires view controllers onto one three-slot layout. It then
 * registers those controllers as lifecycle observers, gives the view model a ViewModelBinding
 * listener and starts bootstrap last. onDestroyView undoes each registration, so the next
 * onViewCreated passes the one-handler-per-class check instead of throwing.
 */
package app.sounds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ThreeSlotBinding
import app.bootstrap.ViewModelBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.common2.Logger2
import app.container4.StartupViewModel
import app.containerpage.AppContentViewController
import app.containerpage.AppKilledViewController
import app.containerpage.AppStatusViewController
import app.containerpage.BootstrapViewController
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.EmptyMessage
import app.ui.ErrorStateView
import app.ui.LogoSplashScreen
import app.ui.StoreLinksController
import app.ui.VisibilityToggle

class AppRootFragment : Fragment() {

  /**
   * Created once per fragment instance, so it outlives each view. Its handlers map is replaced
   * with a new map on every change rather than edited in place.
   */
  private val messageBus = MessageMarshal(this)
  private lateinit var viewModel: StartupViewModel
  private lateinit var appStatusViewController: AppStatusViewController
  private lateinit var bootstrapViewController: BootstrapViewController

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    return inflater.inflate(R.layout.app_fragment_app_root, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Detaching the listener stops the view model from reaching controllers that were built for
    // the destroyed view.
    viewModel.setListener(listener = null)
    lifecycle.removeObserver(appStatusViewController)
    lifecycle.removeObserver(bootstrapViewController)
    // Dropping the EmptyMessage entry is required: without it, the containsKey check in the next
    // onViewCreated would throw.
    messageBus.handlers = messageBus.handlers - EmptyMessage::class
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)

    val handler: (EmptyMessage) -> Unit = {
      replaceFragment(R.id.onboarding_container, "appContentFragment", SignInHostFragment())
    }
    val messageClass = EmptyMessage::class
    // Only one handler may be registered per message class
    if (messageBus.handlers.containsKey(messageClass)) {
      throw IllegalStateException(
        "Only one message handler should be set for this message class : " + messageClass.simpleName
      )
    }
    // The handler is added by copying the map, adding to the copy and assigning a read-only copy
    // back.
    val handlers = messageBus.handlers.toMutableMap()
    // The wrapper takes any Message. A message of another class is logged and ignored instead of
    // being cast.
    handlers[messageClass] = { message: Message ->
      if (message is EmptyMessage) {
        handler.invoke(message)
      } else {
        Logger2.log(
          MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $messageClass",
        )
      }
    }
    messageBus.handlers = handlers.toMap()

    // This needs an attached activity whose application is a SoundsApplication. Otherwise the
    // non-null cast throws.
    val appDependencies = (activity?.applicationContext as SoundsApplication).bootstrapper

    viewModel = StartupViewModel(appDependencies)

    // A single binding is shared by the error view, the splash screen and, through secondSlot, the
    // store links.
    val contentSlotBinding = ThreeSlotBinding.bind(view)
    val errorStateView = ErrorStateView(contentSlotBinding)

    val storeLinksController =
      StoreLinksController(contentSlotBinding.secondSlot)
    val appKilledViewController = AppKilledViewController(
      appKilledView = storeLinksController
    )

    val retryButtonToggle = VisibilityToggle(errorStateView.retryButton)
    val appContentViewController = AppContentViewController(
      view = retryButtonToggle
    )

    val logoSplashScreen = LogoSplashScreen(binding = contentSlotBinding)

    appStatusViewController = AppStatusViewController(
      lifecycle = lifecycle,
      messageHandler = messageBus,
      appContentViewController = appContentViewController,
      appKilledViewController = appKilledViewController,
      splashScreenLogoView = logoSplashScreen
    )
    bootstrapViewController = BootstrapViewController(
      bootstrapView = errorStateView,
      appStatusViewController = appStatusViewController,
      viewModel = viewModel
    )

    lifecycle.addObserver(appStatusViewController)
    lifecycle.addObserver(bootstrapViewController)

    // The provider lambda returns null when the fragment has no activity, so no ViewModelProvider
    // is created against a detached fragment.
    viewModel.setListener(
      listener = ViewModelBinding(
        bootstrapViewController = bootstrapViewController,
        viewModelProviderProvider = { viewModelFactory ->
          if (activity == null) null else ViewModelProvider(this, viewModelFactory)
        }
      )
    )

    // Bootstrap starts only after the handler, the observers and the listener are all in place.
    viewModel.startBootstrap()
  }

  companion object
}

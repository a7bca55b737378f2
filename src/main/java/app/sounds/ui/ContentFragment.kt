/*
 * Hosts the content screen: player controls, a sign-in status controller and toast display. Once
 * the application reports that it has bootstrapped, it creates a SignInViewModel from that
 * context's factory and a SignInViewController that observes the fragment lifecycle. It also
 * registers a ShowToastMessage handler on the message bus. onDestroyView removes the observer and
 * the handler, so a recreated view can register them again.
 */
package app.sounds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.ui.binding.RootLayoutBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.common2.Logger2
import app.common2.ToastHelper
import app.container4.SignInViewModel
import app.containerpage.SignInViewController
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.ShowToastMessage
import app.ui.PlayerControlsController

class ContentFragment : Fragment() {

  private val messageBus = MessageMarshal(this)
  /**
   * This stays null unless the bootstrap callback runs while the fragment is added.
   */
  private var statusController: SignInViewController? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    return inflater.inflate(R.layout.app_fragment_content, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The null-safe call covers views for which bootstrap never delivered a controller.
    statusController?.let { lifecycle.removeObserver(it) }
    // The toast handler is registered again by the next onViewCreated.
    messageBus.handlers = messageBus.handlers - ShowToastMessage::class
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)

    val contentSlotBinding = RootLayoutBinding.bind(view)
    val playerControlsController = PlayerControlsController(contentSlotBinding)

    (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
      val viewModel: SignInViewModel by viewModels { soundsContext.viewFactory }

      // The bootstrap callback may arrive after the fragment was removed
      if (isAdded) {
        val statusController = SignInViewController(
          viewModel = viewModel,
          signInView = playerControlsController,
          messageHandler = messageBus,
        )

        lifecycle.addObserver(statusController)

        // The controller is stored only after it is observed, so onDestroyView removes exactly the
        // observer that was added.
        this.statusController = statusController
      }
    }

    val handler: (ShowToastMessage) -> Unit = { message ->
      ToastHelper.showToast(requireContext(), message.textResId)
    }
    val messageClass = ShowToastMessage::class
    // Only one handler may be registered per message class
    if (messageBus.handlers.containsKey(messageClass)) {
      throw IllegalStateException(
        "Only one message handler should be set for this message class : " + messageClass.simpleName
      )
    }
    val handlers = messageBus.handlers.toMutableMap()
    // A message of another class is logged and ignored rather than cast.
    handlers[messageClass] = { message: Message ->
      if (message is ShowToastMessage) {
        handler.invoke(message)
      } else {
        Logger2.log(
          MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $messageClass",
        )
      }
    }
    messageBus.handlers = handlers.toMap()
  }
}
